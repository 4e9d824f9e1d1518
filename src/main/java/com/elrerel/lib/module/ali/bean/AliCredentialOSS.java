/*
 * Credential response: CommonResult's code and msg, plus the credential payload in data.
 */
package com.elrerel.lib.module.ali.bean;

import com.elrerel.lib.module.bean.common.CommonResult;

/**
 * OSS 凭证响应
 */
public class AliCredentialOSS extends CommonResult {

    public AliCredentialOSSBean data;
}

/*
 * Checks that each native call of CKHelper returns the value of its matching environment variable,
 * so an unset variable must come back as null; getVersion is expected to return a fixed string.
 */
package com.pridebex.libs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Runs CKHelper against the rebate-lib stand-in that the build puts on java.library.path. */
public class CKHelperTest {

    @Test
    public void eachNativeCallAnswersFromItsSettingAndNullWhenUnset() {
        CKHelper helper = new CKHelper();

        assertEquals(System.getenv("CKHELPER_STRING"), helper.stringFromJNI());
        assertEquals(System.getenv("CKHELPER_API_KEY"), helper.getApiKey());
        assertEquals("1.7.1", helper.getVersion());
        assertEquals(System.getenv("CKHELPER_CA_CERTIFICATE"), helper.getCACertificate());
    }
}

package com.elrerel.lib.module.utils.scheme;

import android.content.Context;

/**
 * One handler per scheme number (SchemeServiceImpl.SchemeImpNNNN); CommonSchemeUtil picks it by the
 * host of the scheme URL and hands it the whole URL.
 */
public interface ISchemeService {

    void schemeProcessing(Context context, String scheme, ISchemeCallback callback);
}

package com.elrerel.lib.module.services.download;

import androidx.core.content.FileProvider;

/**
 * The FileProvider of authority {applicationId}.rebate_task that hands downloaded APKs to the
 * installer; its own class so that the app's manifest can also declare the other SDKs' FileProvider.
 */
public class SLFileProvider extends FileProvider {
}

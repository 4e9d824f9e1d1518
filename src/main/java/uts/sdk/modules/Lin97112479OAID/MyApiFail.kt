/*
 * Error type passed to myApi's fail callback, requiring a mutable errCode.
 */
package uts.sdk.modules.Lin97112479OAID

import io.dcloud.uniapp.IUniError

interface MyApiFail : IUniError {
    override var errCode: Number;
}

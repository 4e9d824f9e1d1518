package uts.sdk.modules.yuanyuPhotoPicker;

public final class R {
    private R() {}
}

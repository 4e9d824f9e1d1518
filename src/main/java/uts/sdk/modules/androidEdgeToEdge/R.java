package uts.sdk.modules.androidEdgeToEdge;

public final class R {
    private R() {}
}

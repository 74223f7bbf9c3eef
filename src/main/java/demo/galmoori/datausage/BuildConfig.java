package demo.galmoori.datausage;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

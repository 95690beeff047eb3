package cn.sharesdk.framework;

/**
 * Stand-in for a ShareSDK share platform: only its name, the target the share is meant for.
 */
public class Platform {

    private final String mName;

    Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}

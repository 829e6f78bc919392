// Plain stand-in for net.wequick.small.Bundle of the Small plug-in framework, which no registry
// serves. Only the members the ZenvoNo shell uses.
package net.wequick.small;

public class Bundle {

    private final String packageName;
    private final String versionName;

    public Bundle(String packageName, String versionName) {
        this.packageName = packageName;
        this.versionName = versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }
}

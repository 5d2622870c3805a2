/*
 * Pairs a package name with an app name as an immutable value compared by content; equals and
 * hashCode both read the two fields.
 */
package app.seltetia;

import kotlin.jvm.internal.Intrinsics;

public final class PackageAppInfo {
    public final String appName;
    public final String packageName;

    /**
     * Parameters run package name first and app name second, the reverse of AppInfo's field order,
     * so callers must not swap them.
     */
    public PackageAppInfo(String packageName, String appName) {
        this.packageName = packageName;
        this.appName = appName;
    }

    @Override
    public final boolean equals(Object object) {
        if (this != object) {
            if (!(object instanceof PackageAppInfo)) {
                return false;
            }
            PackageAppInfo other = (PackageAppInfo) object;
            if (!Intrinsics.areEqual(this.packageName, other.packageName)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.appName, other.appName)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Package hash times 31 plus app name hash. For example, hashes 5 and 7 give 5*31+7 = 162.
        return this.packageName.hashCode() * 31 + this.appName.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("AppInfo(packageName=");
        stringBuilder.append(this.packageName);
        stringBuilder.append(", appName=");
        stringBuilder.append(this.appName);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}

/*
 * Holds an app's display name, package name and URL scheme as an immutable value compared by
 * content. equals and hashCode both read all three fields, so two instances built from equal
 * strings can stand in for each other as map keys or set members.
 */
package app.seltetia;

import kotlin.jvm.internal.Intrinsics;

public final class AppInfo {
    public final String appName;
    public final String packageName;
    public final String urlScheme;

    public AppInfo(String appName, String packageName, String urlScheme) {
        this.appName = appName;
        this.packageName = packageName;
        this.urlScheme = urlScheme;
    }

    @Override
    public final boolean equals(Object object) {
        // Identity short-circuits to true. Otherwise any non-AppInfo, including null, fails, and
        // each field is compared with a null-tolerant equality check.
        if (this != object) {
            if (!(object instanceof AppInfo)) {
                return false;
            }
            AppInfo other = (AppInfo) object;
            if (!Intrinsics.areEqual(this.appName, other.appName)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.packageName, other.packageName)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.urlScheme, other.urlScheme)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the three string hashes with multiplier 31 and wraps on int overflow. For
        // example, hashes 1, 2 and 3 give (1*31+2)*31+3 = 1026.
        return (this.appName.hashCode() * 31 + this.packageName.hashCode()) * 31 + this.urlScheme.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("AppInfo(appName=");
        stringBuilder.append(this.appName);
        stringBuilder.append(", packageName=");
        stringBuilder.append(this.packageName);
        stringBuilder.append(", urlScheme=");
        stringBuilder.append(this.urlScheme);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}

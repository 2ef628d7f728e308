package co.eldador.app.fokoud.models;

/**
 * One entry of a force-upgrade broadcast. appIdentifier null means any app id; appVersions is the
 * version text stored as the minimum version, and forceUpgradeUrl is where the user is sent.
 */
public class AffectedVersion {

    private String platform;
    private String appIdentifier;
    private String appVersions;
    private String forceUpgradeUrl;

    public String getPlatform() {
        return platform;
    }

    public String getAppIdentifier() {
        return appIdentifier;
    }

    public String getAppVersions() {
        return appVersions;
    }

    public String getForceUpgradeUrl() {
        return forceUpgradeUrl;
    }
}

/*
 * Holds notification preferences per community id: push, email, daily digest and weekly newsletter
 * flags. The constructor fills the map with exactly one entry for the given community, and the
 * nested class holds the four flags with no accessors.
 */
package co.eldador.app.fokoud.models;

import java.util.HashMap;
import java.util.Map;

public class UserSettings {
    /**
     * A null communityId is stored as the HashMap's null key.
     */
    private Map<String, SettingItems> communitySettings = new HashMap<>();

    public UserSettings(String communityId, boolean pushNotification, boolean emailNotification, boolean dailyDigestEmail, boolean weeklyNewsletterEmail) {
        communitySettings.put(communityId, new SettingItems(pushNotification, emailNotification, dailyDigestEmail, weeklyNewsletterEmail));
    }

    private static class SettingItems {
        private boolean pushNotification;
        private boolean emailNotification;
        private boolean dailyDigestEmail;
        private boolean weeklyNewsletterEmail;

        public SettingItems(boolean pushNotification, boolean emailNotification, boolean dailyDigestEmail, boolean weeklyNewsletterEmail) {
            this.pushNotification = pushNotification;
            this.emailNotification = emailNotification;
            this.dailyDigestEmail = dailyDigestEmail;
            this.weeklyNewsletterEmail = weeklyNewsletterEmail;
        }
    }
}

/*
 * Holds a community's permission and notification switches as read-only values, reached through
 * Community.getSettings. Every field has an initializer, so a deserializer that calls the implicit
 * no-argument constructor, as Gson does when one exists, keeps these defaults for any key missing
 * from the JSON. There are no setters, so values differ from the defaults only when filled by
 * reflection. Each getter just returns its field, with no derived logic.
 */
package co.eldador.app.fokoud.models;

public class AdminSettings {

    /**
     * Most flags default to true, so a settings object missing from the response or its keys
     * leaves the feature allowed.
     */
    private boolean bulkDownload = true;
    private boolean channelRenaming = true;
    private boolean commenting = true;
    private boolean hashtagCreation = true;
    private boolean invitation = true;
    private boolean liking = true;
    private boolean memberList = true;
    private boolean postCreation = true;
    private boolean privateChannelCreation = true;
    private boolean publicChannelCreation = true;
    private boolean resharing = true;
    private boolean searchBulkDownload = true;
    private boolean searchSharing = true;
    private boolean sharing = true;
    private boolean taskCreation = true;
    /**
     * One of the few switches defaulting to false, together with globalTaskCreation,
     * geofenceEnforced and passwordAgeEnabled.
     */
    private boolean mandatory = false;
    /**
     * Default is 52428800, which equals 50 × 1024 × 1024; the value is returned as a long by
     * getMaxFileSize.
     */
    private long maxFileSize = 52428800;
    private boolean passwordReset = true;
    private boolean directMessage = true;
    private boolean profileUpdate = true;
    private boolean defaultPublicTask = true;
    private boolean sendDigest = true;
    private boolean sendNewsletter = true;
    /**
     * digestDay defaults to 7 and newsletterDay to 3; the getters return them unchanged with no
     * range check.
     */
    private int digestDay = 7;
    private int newsletterDay = 3;
    private boolean emailNotification = true;
    private boolean pushNotification = true;
    private boolean dailyDigestEmail = true;
    private boolean weeklyNewsletterEmail = true;
    private boolean placeCreation = true;
    private boolean defaultTaskRequireApproval = true;
    private boolean shareMyDocs = true;
    private boolean taskInChannel = true;
    private boolean globalTaskCreation = false;
    private boolean geofenceEnforced = false;
    /**
     * Default radius 500 applies even while geofenceEnforced keeps its default of false.
     */
    private int geofenceRadius = 500;
    /**
     * Defaults to 0 days, paired with passwordAgeEnabled defaulting to false.
     */
    private int maxPasswordAgeDays = 0;
    private boolean passwordAgeEnabled = false;

    public boolean canBulkDownload() {
        return bulkDownload;
    }

    public boolean canChannelRename() {
        return channelRenaming;
    }

    public boolean canComment() {
        return commenting;
    }

    /**
     * Unlike its neighbours this getter has no can prefix, so callers must use HashtagCreate as
     * named.
     */
    public boolean HashtagCreate() {
        return hashtagCreation;
    }

    public boolean canInvite() {
        return invitation;
    }

    public boolean canLike() {
        return liking;
    }

    public boolean canSeeMemberList() {
        return memberList;
    }

    public boolean canCreatePost() {
        return postCreation;
    }

    public boolean canPrivateChannelCreate() {
        return privateChannelCreation;
    }

    public boolean canPublicChannelCreate() {
        return publicChannelCreation;
    }

    public boolean canReshare() {
        return resharing;
    }

    public boolean canSearchBulkDownload() {
        return searchBulkDownload;
    }

    public boolean canSearchShare() {
        return searchSharing;
    }

    public boolean canShare() {
        return sharing;
    }

    public boolean canCreateTask() {
        return taskCreation;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public long getMaxFileSize() {
        return maxFileSize;
    }

    public boolean canResetPassword() {
        return passwordReset;
    }

    /**
     * Reads the directMessage field; the name order differs from the can-prefixed getters.
     */
    public boolean directMessageAllowed() {
        return directMessage;
    }

    public boolean canUpdateProfile() {
        return profileUpdate;
    }

    public boolean isTaskPublicByDefault() {
        return defaultPublicTask;
    }

    public boolean canChangeSendDigest() {
        return sendDigest;
    }

    public boolean canChangeSendNewsLetter() {
        return sendNewsletter;
    }

    public int getDigestDay() {
        return digestDay;
    }

    public int getNewsletterDay() {
        return newsletterDay;
    }

    public boolean getEmailNotification() {
        return emailNotification;
    }

    public boolean getPushNotification() {
        return pushNotification;
    }

    public boolean getDailyDigestEmail() {
        return dailyDigestEmail;
    }

    public boolean getWeeklyNewsletterEmail() {
        return weeklyNewsletterEmail;
    }

    public boolean getPlaceCreation() {
        return placeCreation;
    }

    public boolean isDefaultTaskRequireApproval() {
        return defaultTaskRequireApproval;
    }

    public boolean canShareMyDocs() {
        return shareMyDocs;
    }

    public boolean getTaskInChannel() { return taskInChannel; }

    public boolean getGlobalTaskCreation() { return globalTaskCreation; }

    public boolean isGeofenceEnforced() { return geofenceEnforced; }

    public int getGeofenceRadius() { return geofenceRadius; }

    public int getMaxPasswordAgeDays() { return maxPasswordAgeDays; }

    public boolean isPasswordAgeEnabled() { return passwordAgeEnabled; }
}

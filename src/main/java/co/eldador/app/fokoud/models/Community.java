/*
 * Model of one community as returned by the API, holding counts, roles, categories, channels,
 * direct-message channels, activity timestamps, admin settings and feature flags. Both RestObject
 * hooks are no-ops, so RestConverter passes it through unchanged. hasName and hasAdminRole are the
 * only accessors that compute anything; the rest read or write fields. badge, domains, settings
 * and featureFlags have getters but no setters, so only deserialization or reflection fills them.
 */
package co.eldador.app.fokoud.models;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Community extends FokoudEntity implements RestObject {

    private int badge;
    /**
     * The unmodified fields here and isDeleted below are package-private, so other classes in this
     * package can write them directly, bypassing setters.
     */
    String name;
    String uniqueName;
    int userCount;
    int invitationCount;
    List<String> communityRoles;
    private String type;
    private String description;
    private boolean hasNewActivity;
    private boolean hasUnreadInboxItems;
    private List<Category> categories;
    private List<Channel> channels;
    private List<Channel> dms;
    private List<String> suggestedUserIds;
    private Date touchedAt;
    private Date postCreatedAt;
    private Date postTouchedAt;
    private List<String> domains;
    boolean isDeleted;
    private AdminSettings settings;
    private FeatureFlags featureFlags;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }


    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getInvitationCount() {
        return invitationCount;
    }

    public void setInvitationCount(int invitationCount) {
        this.invitationCount = invitationCount;
    }

    public List<String> getCommunityRoles() {
        return communityRoles;
    }

    public void setCommunityRoles(List<String> communityRoles) {
        this.communityRoles = communityRoles;
    }

    public void setType(String type) { this.type = type; }

    public String getType() {
        return type;
    }
    public void setDescription(String description) { this.description = description; }

    public String getDescription() {
        return description;
    }

    public boolean hasNewActivity() {
        return hasNewActivity;
    }

    public boolean hasUnreadInboxItems() {
        return hasUnreadInboxItems;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    public Date getTouchedAt() {
        return touchedAt;
    }

    public void setTouchedAt(Date touchedAt) {
        this.touchedAt = touchedAt;
    }

    public void setHasNewActivity(boolean hasNewActivity) {
        this.hasNewActivity = hasNewActivity;
    }

    public void setHasUnreadInboxItems(boolean hasUnreadInboxItems) {
        this.hasUnreadInboxItems = hasUnreadInboxItems;
    }

    public Date getPostCreatedAt() {
        return this.postCreatedAt;
    }

    public Date getPostTouchedAt() {
        return this.postTouchedAt;
    }

    public void setPostCreatedAt(Date postCreatedAt) { this.postCreatedAt = postCreatedAt; }

    public void setPostTouchedAt(Date postTouchedAt) { this.postTouchedAt = postTouchedAt; }

    /**
     * Trims before checking, so a name of only spaces counts as no name, and null gives false.
     */
    public boolean hasName() { return getName() != null && getName().trim().length() > 0; }

    /**
     * Returns a boxed Boolean. Matching is case-insensitive via Locale.ROOT, so the lowercasing
     * does not follow the device locale; in a Turkish locale "ADMIN" would otherwise lowercase to
     * a dotless-i form and fail. Example: ["Member", "ADMIN"] gives true; a null list gives false
     * and null entries are skipped.
     */
    public Boolean hasAdminRole() {
        if ( getCommunityRoles() == null)
            return false;
        for (String role:getCommunityRoles()) {
            if ( role != null  && role.toLowerCase(Locale.ROOT).equals("admin"))
                return true;
        }
        return false;
    }

    public List<String> getDomains() { return domains; }

    public List<Channel> getDms() { return dms; }

    public void setDms(List<Channel> dms) { this.dms = dms; }

    public List<String> getSuggestedUserIds() { return suggestedUserIds; }

    public void setSuggestedUserIds(List<String> suggestedUserIds) { this.suggestedUserIds = suggestedUserIds; }

    public int getBadge() { return badge; }

    @Override
    public Object beforeConversionToJson() {
        return this;
    }

    @Override
    public void afterConversionFromJson() {
    }

    public AdminSettings getSettings() {
        return settings;
    }

    /**
     * Backed by the package-private isDeleted field, which has no setter.
     */
    public boolean isDeleted() { return isDeleted; }

    public FeatureFlags getFeatureFlags() { return featureFlags; }
}

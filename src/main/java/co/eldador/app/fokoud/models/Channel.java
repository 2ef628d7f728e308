package co.eldador.app.fokoud.models;

import java.util.Date;
import java.util.List;

/**
 * A channel as the server sends it, and the body that creates one (name, type, communityId and
 * userIds). type is for example "public", "private" or "dm". For DMs, dmUserIds and dmUserInfos
 * describe the members; each dmUserInfos entry carries that user's read checkpoint. The fields
 * beyond the ones the screens read are the ones the local channel table keeps (see
 * FokoudModelConverter).
 * Both conversion hooks do nothing; RestConverter runs them on each element of a list.
 */
public class Channel extends FokoudEntity implements RestObject {

    private String name;
    private String type;
    private String communityId;
    private String usage;
    private List<String> userIds;
    private List<String> dmUserIds;
    private List<User> dmUserInfos;
    private List<Project> projects;
    private int userCount;
    private Integer postCount;
    private Integer priority;
    private Integer unreadPostCount;
    private boolean hasNewActivity;
    private boolean hasPriorityActivity;
    private boolean hasActiveTask;
    private boolean isDeleted;
    private Boolean isFollowing;
    private Date postCreatedAt;
    private AdminSettings settings;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    /**
     * For example "general" or "random"; null for ordinary channels.
     */
    public String getUsage() {
        return usage;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public List<String> getDmUserIds() {
        return dmUserIds;
    }

    /**
     * The stored list itself, so removing an entry changes this channel.
     */
    public List<User> getDmUserInfos() {
        return dmUserInfos;
    }

    public List<Project> getProjects() {
        return projects;
    }

    public int getUserCount() {
        return userCount;
    }

    public Integer getPostCount() {
        return postCount;
    }

    public Integer getPriority() {
        return priority;
    }

    public Integer getUnreadPostCount() {
        return unreadPostCount;
    }

    public boolean getHasNewActivity() {
        return hasNewActivity;
    }

    public boolean getHasPriorityActivity() {
        return hasPriorityActivity;
    }

    public boolean getHasActiveTask() {
        return hasActiveTask;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    /**
     * Whether the viewer follows the channel; null when the server sent no such field.
     */
    public Boolean getIsFollowing() {
        return isFollowing;
    }

    public Date getPostCreatedAt() {
        return postCreatedAt;
    }

    /**
     * Null when the server sent no settings object.
     */
    public AdminSettings getSettings() {
        return settings;
    }

    @Override
    public Object beforeConversionToJson() {
        return this;
    }

    @Override
    public void afterConversionFromJson() {
    }
}

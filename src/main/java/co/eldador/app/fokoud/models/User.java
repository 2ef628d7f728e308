package co.eldador.app.fokoud.models;

import java.util.Date;
import java.util.List;

/**
 * A person as the server sends it. The fields beyond the ones the screens read are the ones the
 * local user table keeps (see FokoudModelConverter). readCheckpointAt is set only on the users of a
 * DM channel and says up to when that user has read it.
 */
public class User extends Member {

    private String type;
    private String firstName;
    private String lastName;
    private String fullName;
    private String initials;
    private String role;
    private String bio;
    private List<Email> emails;
    private File avatar;
    private String avatarId;
    private String avatarURL;
    private Date passwordLastSetAt;
    private Date readCheckpointAt;
    private Date createdAt;
    private Date updatedAt;

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The name field when the server sent one, otherwise the full name, otherwise the first and
     * last names joined by a space; null when none of them is set.
     */
    @Override
    public String getName() {
        if (name != null) {
            return name;
        }
        if (fullName != null) {
            return fullName;
        }
        return joinNames();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public List<Email> getEmails() {
        return emails;
    }

    public void setEmails(List<Email> emails) {
        this.emails = emails;
    }

    /**
     * The address of the primary e-mail, or of the first one when none is primary; null when the
     * user has no e-mail.
     */
    public String getFirstEmail() {
        if (emails == null || emails.isEmpty()) {
            return null;
        }
        for (Email email : emails) {
            if (email != null && Boolean.TRUE.equals(email.getIsPrimary())) {
                return email.getEmail();
            }
        }
        return emails.get(0) == null ? null : emails.get(0).getEmail();
    }

    public File getAvatar() {
        return avatar;
    }

    public void setAvatar(File avatar) {
        this.avatar = avatar;
    }

    /**
     * Id of the avatar file; sent alone to set or (as null) remove the avatar.
     */
    public String getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }

    /**
     * avatarURL when the server sent it, otherwise the small (then original) size of the avatar
     * file; null when the user has no avatar.
     */
    public String getAvatarURL() {
        if (avatarURL != null) {
            return avatarURL;
        }
        if (avatar == null) {
            return null;
        }
        ImageInfo image = avatar.getSmall() != null ? avatar.getSmall() : avatar.getOriginal();
        return image == null ? null : image.getUrl();
    }

    public Date getPasswordLastSetAt() {
        return passwordLastSetAt;
    }

    public void setPasswordLastSetAt(Date passwordLastSetAt) {
        this.passwordLastSetAt = passwordLastSetAt;
    }

    public Date getReadCheckpointAt() {
        return readCheckpointAt;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Fills fullName from the first and last names when the server left it out. RestConverter
     * runs this only on a top-level user or user list, not on users nested in other objects.
     */
    @Override
    public void afterConversionFromJson() {
        if (fullName == null) {
            fullName = joinNames();
        }
    }

    private String joinNames() {
        if (firstName == null && lastName == null) {
            return null;
        }
        return ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
    }

    /**
     * Body of a password change: the current password and the new one.
     */
    public static class Password {

        private String oldPassword;
        private String password;

        public Password(String oldPassword, String password) {
            this.oldPassword = oldPassword;
            this.password = password;
        }
    }
}

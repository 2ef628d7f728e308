package co.eldador.app.fokoud.models;

import java.util.Date;

/**
 * Base of the server entities: the id and the two timestamps every record carries. The fields are
 * protected so subclasses that rebuild themselves (for example from a Parcel) can set them.
 */
public abstract class FokoudEntity {

    protected String id;

    protected Date createdAt;

    protected Date updatedAt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}

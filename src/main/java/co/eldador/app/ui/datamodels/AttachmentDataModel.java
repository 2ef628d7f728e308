package co.eldador.app.ui.datamodels;

import co.eldador.app.dao.Post;
import co.eldador.app.fokoud.models.Attachment;

/**
 * One attachment of a post (a header or a suffix row). Still a PostDataModel, so the row goes
 * with its post when the post is replaced or removed.
 */
public class AttachmentDataModel<ItemType> extends PostDataModel<ItemType> {

    private Attachment mAttachment;

    public AttachmentDataModel(Post post, Attachment attachment, ItemType itemType) {
        super(post, itemType);

        mAttachment = attachment;
    }

    public Attachment getAttachment() {
        return mAttachment;
    }
}

package co.eldador.app.ui.datamodels;

import co.eldador.app.dao.Post;
import co.eldador.app.fokoud.models.Attachment;

import java.util.List;

/**
 * All the rib attachments of a post, shown together in one row. Still a PostDataModel, so the row
 * goes with its post when the post is replaced or removed.
 */
public class AttachmentListDataModel<ItemType> extends PostDataModel<ItemType> {

    private List<Attachment> mAttachments;

    public AttachmentListDataModel(Post post, List<Attachment> attachments, ItemType itemType) {
        super(post, itemType);

        mAttachments = attachments;
    }

    /**
     * The list as given, not a copy.
     */
    public List<Attachment> getAttachment() {
        return mAttachments;
    }
}

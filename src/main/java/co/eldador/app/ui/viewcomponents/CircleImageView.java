package co.eldador.app.ui.viewcomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import co.eldador.app.FokoApplication;
import co.eldador.app.R;
import co.eldador.app.dao.File;
import co.eldador.app.dao.User;
import co.eldador.app.utilities.AndroidUtil;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.Locale;

/**
 * Round avatar. Without an image it draws its text (initials, a count or "+N") in white on a
 * coloured circle; the colour is picked from the id or text, so one person always gets the same
 * colour. With an avatar URL, Glide loads the picture into the view and it is drawn clipped to the
 * circle; until it arrives, or when it fails, the initials stay visible.
 */
public class CircleImageView extends ImageView {
    /**
     * Circle colours, chosen by the hash of the id or text.
     */
    private static final int[] AVATAR_COLORS = {
            R.color.accent,
            R.color.green,
            R.color.naranja,
            R.color.ketchup,
            R.color.cyan,
            R.color.errorange,
            R.color.gray_dk,
    };

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClipPath = new Path();
    private final Rect mTextBounds = new Rect();

    private String mText;
    private RequestManager mRequestManager;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_CROP);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(AndroidUtil.getColor(getContext(), R.color.white));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    //=================================================

    /*
    Initialisers
     */

    /**
     * Shows a text on a coloured circle: a number or other short text as it is, a name or e-mail
     * address as its initials.
     */
    public void init(String text) {
        cancelPendingLoad();
        setImageDrawable(null);
        showText(toDisplayText(text), text);
    }

    /**
     * Shows "+count" on a grey circle, for the actors that did not fit in a row.
     */
    public void initMore(int count) {
        cancelPendingLoad();
        setImageDrawable(null);
        mText = "+" + count;
        mCirclePaint.setColor(AndroidUtil.getColor(getContext(), R.color.gray_md));
        invalidate();
    }

    public void init(String id, String initials, String avatarUrl, RequestManager requestManager) {
        init(id, initials, avatarUrl, requestManager, true);
    }

    /**
     * Shows the initials on the colour of the id, then loads the avatar over them when there is a
     * URL. With animated, the picture fades in.
     */
    public void init(String id, String initials, String avatarUrl, RequestManager requestManager, boolean animated) {
        cancelPendingLoad();
        setImageDrawable(null);
        showText(initials == null ? "" : initials.toUpperCase(Locale.getDefault()), id);

        if (avatarUrl == null || avatarUrl.isEmpty() || requestManager == null) {
            return;
        }

        mRequestManager = requestManager;
        RequestOptions options = RequestOptions.circleCropTransform();
        if (animated) {
            requestManager.load(avatarUrl)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(this);
        } else {
            requestManager.load(avatarUrl)
                    .apply(options.dontAnimate())
                    .into(this);
        }
    }

    public void init(String userId, RequestManager requestManager) {
        init(userId, false, requestManager, true);
    }

    public void init(String userId, RequestManager requestManager, boolean animated) {
        init(userId, false, requestManager, animated);
    }

    /**
     * Looks the user up in the local store. An unknown user shows an empty circle in the colour of
     * the id.
     */
    public void init(String userId, boolean useLargeAvatar, RequestManager requestManager, boolean animated) {
        User user = userId == null ? null : User.getUserWithId(userId, FokoApplication.getCR());
        if (user == null) {
            init(userId, "", null, requestManager, animated);
            return;
        }
        init(user, useLargeAvatar, requestManager, animated);
    }

    public void init(User user, RequestManager requestManager) {
        init(user, false, requestManager, true);
    }

    /**
     * Shows the user's avatar, the medium size when useLargeAvatar is set and the thumbnail
     * otherwise. A null user and a user list show the generic user-list avatar.
     */
    public void init(User user, boolean useLargeAvatar, RequestManager requestManager, boolean animated) {
        if (user == null || user.isUserList()) {
            cancelPendingLoad();
            mText = null;
            setImageResource(R.drawable.ic_misc_ul_avatar);
            return;
        }

        // Initials not sent by the server are made from the name.
        String initials = user.getInitials() != null && !user.getInitials().isEmpty()
                ? user.getInitials()
                : toDisplayText(user.getFullName());
        init(user.getId(), initials, getAvatarUrl(user.getAvatar(), useLargeAvatar), requestManager, animated);
    }

    //=================================================

    /*
    Drawing
     */

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mClipPath.reset();
        mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() != null) {
            // Pictures that were not cropped by Glide (a resource or a plain load) are clipped to
            // the circle here.
            canvas.save();
            canvas.clipPath(mClipPath);
            super.onDraw(canvas);
            canvas.restore();
            return;
        }

        if (mText == null) {
            return;
        }

        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(centerX, centerY, radius, mCirclePaint);

        if (mText.isEmpty()) {
            return;
        }

        // Two letters take 40% of the diameter; longer texts get smaller so that they still fit.
        float factor = mText.length() <= 2 ? 0.8f : 0.6f * 2 / mText.length() + 0.1f;
        mTextPaint.setTextSize(radius * factor);
        mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBounds);
        canvas.drawText(mText, centerX, centerY - mTextBounds.exactCenterY(), mTextPaint);
    }

    //=================================================

    /*
    Helpers
     */

    private void showText(String text, String colorKey) {
        mText = text;
        mCirclePaint.setColor(AndroidUtil.getColor(getContext(), AVATAR_COLORS[colorIndex(colorKey)]));
        invalidate();
    }

    /**
     * A request still running for an earlier row would otherwise land on this recycled view.
     */
    private void cancelPendingLoad() {
        if (mRequestManager != null) {
            mRequestManager.clear(this);
            mRequestManager = null;
        }
    }

    private static int colorIndex(String key) {
        if (key == null) {
            return 0;
        }
        return (key.hashCode() & Integer.MAX_VALUE) % AVATAR_COLORS.length;
    }

    private static String getAvatarUrl(File avatar, boolean large) {
        if (avatar == null) {
            return null;
        }
        String url = large ? avatar.getMediumUrl() : avatar.getThumbnailUrl();
        return url != null ? url : avatar.getOriginalUrl();
    }

    /**
     * "3" stays "3"; "Jane Doe" becomes "JD"; "jane.doe@example.com" becomes "J".
     */
    static String toDisplayText(String text) {
        if (text == null) {
            return "";
        }
        String trimmed = text.trim();
        if (trimmed.isEmpty() || trimmed.length() <= 2 || trimmed.matches("\\+?\\d+")) {
            return trimmed.toUpperCase(Locale.getDefault());
        }

        int at = trimmed.indexOf('@');
        if (at > 0) {
            return trimmed.substring(0, 1).toUpperCase(Locale.getDefault());
        }

        String[] words = trimmed.split("\\s+");
        StringBuilder initials = new StringBuilder();
        initials.append(words[0].charAt(0));
        if (words.length > 1) {
            initials.append(words[words.length - 1].charAt(0));
        }
        return initials.toString().toUpperCase(Locale.getDefault());
    }
}

/*
 * Turns a photo editor button into a combined save and accept control that follows the editor's
 * current panel. When attached to a window it finds the StateHandler for its context, registers
 * itself as a settings event listener and caches the UiStateMenu; detaching unregisters it and
 * drops that cache. When onToolChanged runs, it hides the button for tools that cannot be accepted
 * and switches between a text label and a confirm icon. A click uses the same panel id check to
 * send either a save or an accept to the menu state.
 */
package co.eldador.app.ui;

import android.content.Context;
import android.support.annotation.MainThread;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import co.eldador.app.R;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;

public class CustomPESDKSaveButton extends Button implements View.OnClickListener {

    /**
     * Set only while the view is attached, and null before attach and after detach; every method
     * that uses it checks for null first.
     */
    private UiStateMenu settings;

    public CustomPESDKSaveButton(Context context) {
        super(context);
        init();
    }

    public CustomPESDKSaveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomPESDKSaveButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(this);
    }

    @MainThread
    protected void onToolChanged() {
        // With no cached state or no current tool, the button keeps whatever look and visibility
        // it already had.
        AbstractToolPanel panel = settings != null ? settings.getCurrentTool() : null;

        if (panel != null && panel.isAttached()) {

            // GONE rather than INVISIBLE, so the hidden button gives up its layout space.
            setVisibility(panel.isAcceptable() ? View.VISIBLE : View.GONE);

            // The main menu panel shows the word "save" with no background, and any other panel
            // shows only the confirm icon; onClick repeats this check so the click matches the
            // look.
            if ("imgly_tool_mainmenu".equals(settings.getCurrentPanelData().getId())) {
                setText(R.string.save);
                setBackground(null);
            } else {
                setText("");
                setBackgroundResource(R.drawable.imgly_icon_confirm);
            }


        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            StateHandler stateHandler = StateHandler.findInViewContext(getContext());

            stateHandler.registerSettingsEventListener(this);
            settings = stateHandler.getStateModel(UiStateMenu.class);
        } catch (StateHandler.StateHandlerNotFoundException e) {
            // If no StateHandler is found, settings stays null, so the button ignores clicks and
            // tool changes.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            StateHandler stateHandler = StateHandler.findInViewContext(getContext());
            stateHandler.unregisterSettingsEventListener(this);
        } catch (StateHandler.StateHandlerNotFoundException e) {
            e.printStackTrace();
        }
        // Cleared even when unregistering failed, so a detached button never acts on stale editor
        // state.
        settings = null;
    }

    @Override
    public void onClick(View v) {
        // On the main menu a click saves the whole edit, and on a tool panel it only accepts that
        // tool's changes.
        if (settings != null) {
            if ("imgly_tool_mainmenu".equals(settings.getCurrentPanelData().getId())) {
                settings.notifySaveClicked();
            } else {
                settings.notifyAcceptClicked();
            }
        }
    }
}

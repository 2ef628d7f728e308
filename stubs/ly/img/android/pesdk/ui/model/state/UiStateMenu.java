/** Stand-in for the img.ly PESDK menu state, which no registry serves. */
package ly.img.android.pesdk.ui.model.state;

import ly.img.android.pesdk.ui.panels.AbstractToolPanel;

/**
 * Which tool the editor shows. The stand-in editor has no tools open, so the current panel is
 * always the main menu and the save/accept notifications have no one to reach.
 */
public class UiStateMenu {

    private static final String MAIN_MENU_ID = "imgly_tool_mainmenu";

    public AbstractToolPanel getCurrentTool() {
        return null;
    }

    public PanelData getCurrentPanelData() {
        return new PanelData(MAIN_MENU_ID);
    }

    public void notifySaveClicked() {
    }

    public void notifyAcceptClicked() {
    }

    /**
     * Describes the panel shown.
     */
    public static class PanelData {
        private final String mId;

        PanelData(String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }
    }
}

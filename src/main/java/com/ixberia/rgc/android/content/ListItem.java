package com.ixberia.rgc.android.content;

import android.graphics.Bitmap;
import android.util.Log;

import com.ixberia.rgc.android.model.Action;
import com.ixberia.rgc.android.model.BannerTextScreen;
import com.ixberia.rgc.android.model.CallAction;
import com.ixberia.rgc.android.model.Content;
import com.ixberia.rgc.android.model.GoogleMapsPinScreen;
import com.ixberia.rgc.android.model.ImageItem;
import com.ixberia.rgc.android.model.MailAction;
import com.ixberia.rgc.android.model.MapPinScreen;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.PDFScreen;
import com.ixberia.rgc.android.model.POIScreen;
import com.ixberia.rgc.android.model.Screen;
import com.ixberia.rgc.android.model.ScreenAction;
import com.ixberia.rgc.android.model.WebAction;
import com.ixberia.rgc.android.model.WebScreen;

/**
 * Concrete ListItem for use in IconMenuScreen
 * 
 * 
 */
public class ListItem {

    /**
     * Item text
     */
    private String title;

    /**
     * Icon as a URL (http://, https://, file://) or as a local resource ID
     * (local://[int])
     * 
     */
    private String icon;

    /**
     * Target screen to show when this item is selected
     */
    private Screen targetScreen;

    /**
     * Navigation action to perform in this item
     */
    private Action action;

    /**
     * Marked value
     */
    private boolean marked;

    private Bitmap bitmapIcon;

    private String banner;

    /**
     * Constructor
     * 
     * @param screen
     *            Screen object to represent
     * @param icon
     *            icon as local resource id
     */
    public ListItem(Screen screen, int icon) {
        this(screen, icon, false);
    }

    /**
     * Constructor
     * 
     * @param screen
     *            Screen object to represent
     * @param marked
     *            marked value
     */
    public ListItem(Screen screen, boolean marked) {
        this(screen, 0, marked);
    }

    /**
     * Constructor
     * 
     * @param screen
     *            Screen object to represent
     * @param icon
     *            icon as local resource id
     * @param marked
     *            marked value
     */
    public ListItem(Screen screen, int icon, boolean marked) {
        super();

        // Reads the title first, so a null screen throws here before any field is set.
        title = screen.getTitle();
        if (icon > 0) {
            this.icon = "local://" + icon;
        }
        targetScreen = screen;
        this.marked = marked;
    }

    /**
     * Constructor
     * 
     * @param menuItem
     *            Menu item to represent with this list item
     */
    public ListItem(MenuItem menuItem) {
        this(menuItem, false);
    }

    /**
     * Constructor
     * 
     * @param menuItem
     *            Menu item to represent with this list item
     * @param icon
     *            Icon to use for the item (if not derivable from the menu item
     *            via "img")
     */
    public ListItem(MenuItem menuItem, int icon) {
        this(menuItem, icon, false);
    }

    /**
     * Constructor
     * 
     * @param menuItem
     *            Menu item to represent with this list item
     * @param marked
     *            marked value
     */
    public ListItem(MenuItem menuItem, boolean marked) {
        this(menuItem, 0, marked);
    }

    /**
     * Constructor
     * 
     * @param menuItem
     *            Menu item to represent with this list item
     * @param icon
     *            Icon to use for the item (if not derivable from the menu item
     *            via "img")
     * @param marked
     *            marked value
     */
    public ListItem(MenuItem menuItem, int icon, boolean marked) {
        super();

        title = menuItem.getLabel();
        // A positive id takes priority over the menu item's own image; otherwise the icon is
        // whatever getImg returns, which may be null.
        if (icon > 0) {
            this.icon = "local://" + icon;
        } else {
            this.icon = menuItem.getImg();
        }
        bitmapIcon = menuItem.getBitmapImg();
        targetScreen = menuItem.getTarget();
        this.marked = marked;
    }

    /**
     * Constructor
     * 
     * @param appContent
     *            app content to represent
     */
    public ListItem(Content appContent) {
        this(appContent, 0, false);
    }

    /**
     * Constructor
     * 
     * @param appContent
     *            app content object to represent
     * @param icon
     *            icon as local resource id
     */
    public ListItem(Content appContent, int icon) {
        this(appContent, icon, false);
    }

    /**
     * Constructor
     * 
     * @param appContent
     *            app content object to represent
     * @param marked
     *            marked value
     */
    public ListItem(Content appContent, boolean marked) {
        this(appContent, 0, marked);
    }

    /**
     * Constructor
     * 
     * @param appContent
     *            app content object to represent
     * @param icon
     *            icon as local resource id
     * @param marked
     *            marked value
     */
    public ListItem(Content appContent, int icon, boolean marked) {
        this(appContent, icon, marked, null);
    }

    /**
     * Constructor
     * 
     * @param appContent
     *            app content object to represent
     * @param banner
     *            banner as url string
     */
    public ListItem(Content appContent, String banner) {
        this(appContent, 0, false, banner);
    }

    /**
     * Constructor
     * 
     * @param appContent
     *            app content object to represent
     * @param icon
     *            icon as local resource id
     * @param banner
     *            banner as url string
     */
    public ListItem(Content appContent, int icon, String banner) {
        this(appContent, icon, false, banner);
    }

    /**
     * Constructor
     * 
     * @param appContent
     *            app content object to represent
     * @param icon
     *            icon as local resource id
     * @param marked
     *            marked value
     * @param banner
     *            banner as url string
     */
    public ListItem(Content appContent, int icon, boolean marked, String banner) {
        super();

        // Every failure in this constructor, including the thrown NullPointerExceptions, is caught
        // and logged, so construction always succeeds but may leave title, target and banner null.
        try {
            if (appContent == null) {
                throw new NullPointerException("AppContent is null. iconRes: " + icon + " banner " + banner);
            }
            if (appContent.getScreen() == null) {
                throw new NullPointerException("AppContent Screen is null: " + appContent.getConnectorId());
            }

            this.title = appContent.getScreen().getTitle();

            // A screen without a title gets an empty string, so getTitle is non-null on this path
            // once construction gets this far.
            if (this.title == null) {
                this.title = "";
            }

            // Unlike the MenuItem constructor, there is no fallback icon from the content when the
            // id is zero or less.
            if (icon > 0) {
                this.icon = "local://" + icon;
            }
            targetScreen = appContent.getScreen();
            this.marked = marked;
            // A banner passed in wins; only when it is null is the banner taken from the screen's
            // image, for MenuScreen and BannerTextScreen alone.
            if (banner != null) {
                this.setBanner(banner);
            } else {
                try {
                    ImageItem img = null;
                    if (appContent.getScreen() instanceof MenuScreen) {
                        img = ((MenuScreen) appContent.getScreen()).getImg();
                    } else if (appContent.getScreen() instanceof BannerTextScreen) {
                        img = ((BannerTextScreen) appContent.getScreen()).getImg();
                    }
                    if (img != null)
                        this.setBanner(img.getUrl());
                } catch (NullPointerException npe) {
                    Log.e("RGC ListItem", "Error: Banner for AppContent [" + appContent.getConnectorId() + "] is null");
                }
            }
        } catch (Exception ex) {
            Log.e("RGC ListItem", "Error: An AppContent seems to be NULL! " + ex.getMessage());
        }
    }

    /**
     * Constructor
     * 
     * @param action
     *            action to represent
     */
    public ListItem(Action action) {
        super();

        // The action is stored before the type checks, so it is set even when no case matches or
        // the title stays null.
        setAction(action);
        // Checks run in order, so a subclass matching an earlier branch takes that branch's
        // default title; an empty or null label falls back to a fixed text.
        if (action instanceof CallAction) {
            title = ((action.getLabel() == null || action.getLabel().equals("")) ? "Anrufen" : action.getLabel());
        }
        else if (action instanceof MailAction) {
            title = ((action.getLabel() == null || action.getLabel().equals("")) ? "E-Mail" : action.getLabel());
        }
        else if (action instanceof WebAction) {
            title = ((action.getLabel() == null || action.getLabel().equals("")) ? "Das Angebot im Web" : action
                    .getLabel());
        }
        else if (action instanceof ScreenAction) {
            ScreenAction screenAction = (ScreenAction) action;
            // These targets take the screen title with no default, so the title can stay null
            // here.
            if ((screenAction.getTarget() instanceof GoogleMapsPinScreen)
                    || (screenAction.getTarget() instanceof POIScreen)) {
                title = screenAction.getTarget().getTitle();
            } else if (screenAction.getTarget() instanceof PDFScreen) {
                // For PDF screens the screen title is used, not the action label.
                title = ((screenAction.getTarget().getTitle() == null || screenAction.getTarget().getTitle()
                        .equals("")) ? "Coupon anzeigen" : screenAction.getTarget().getTitle());
            } else if (screenAction.getTarget() instanceof MapPinScreen) {
                title = ((action.getLabel() == null || action.getLabel().equals("")) ? "Lageplan" : action.getLabel());
            } else if (screenAction.getTarget() instanceof ReservationScreen) {
                title = ((action.getLabel() == null || action.getLabel().equals("")) ? "Reservieren" : action
                        .getLabel());
            } else if (screenAction.getTarget() instanceof BannerTextScreen) {
                title = ((action.getLabel() == null || action.getLabel().equals("")) ? "No Title" : action.getLabel());
            } else if (screenAction.getTarget() instanceof WebScreen) {
                title = ((action.getLabel() == null || action.getLabel().equals("")) ? "Das Angebot im Web" : action
                        .getLabel());
            }
            else {
                // Throws a NullPointerException if the screen action has no target, because
                // instanceof checks all fail for null and the else branch calls getTitle.
                title = screenAction.getTarget().getTitle();
            }
        }

        // Last fallback to the label, which may itself be null, and throws if the action is null.
        if (title == null) {
            title = action.getLabel();
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTargetScreen(Screen targetScreen) {
        this.targetScreen = targetScreen;
    }

    public Screen getTargetScreen() {
        return targetScreen;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setBitmapIcon(Bitmap bitmapIcon) {
        this.bitmapIcon = bitmapIcon;
    }

    public Bitmap getBitmapIcon() {
        return bitmapIcon;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getBanner() {
        return banner;
    }

}

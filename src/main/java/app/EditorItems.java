package app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;

import app.shape.EditableItem;
import app.shape.EmojiObject;
import app.shape.FilterRenderer;
import app.shape.FreeRectShape;
import app.shape.GroupShape;
import app.shape.HeartGuide;
import app.shape.MaskView;
import app.shape.PerspectiveBitmapObject;
import app.shape.PreferenceStore;
import app.shape.ShapeFactory;
import app.shape.ShapeMigration;
import app.shape.ShapeObject;
import app.shape.ShapeStore;
import app.shape.SnapGuides;
import app.shape.TextObject;
import app.shape.VectorGuide;
import lib.exception.LException;
import logging.Logger;

/**
 * The items on the editor canvas: their list, the selected one, the touches handed to it, its
 * handles, snapping to the other items and the undo snapshots. Items live in photo pixels; the
 * editor view's image matrix maps them to the screen.
 */
public class EditorItems {
    /**
     * Kind of the saved state of a shape item (the kinds ShapeMigration knows).
     */
    public static final String TYPE_SHAPE = "shape";

    /**
     * Kinds of the saved state of a text, an emoji sticker, an image object, a mask object and a
     * group.
     */
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_EMOJI = "emoji";
    public static final String TYPE_BITMAP = "bitmap";
    public static final String TYPE_MASK = "mask";
    public static final String TYPE_GROUP = "group";

    /**
     * Receives the request for an item's menu (its menu handle, or a selected item without one,
     * was tapped).
     */
    public interface MenuListener {
        void onItemMenu(EditableItem item);
    }

    private final EditorView view;
    private final ArrayList<EditableItem> items = new ArrayList<>();
    private final ShapeStore shapeStore = new ShapeStore();
    private final SnapGuides snapGuides;
    /**
     * Undo steps, latest last: the item and the key of its snapshot from before the step, or
     * ADDED for the step that added it.
     */
    private final ArrayList<EditableItem> undoItems = new ArrayList<>();
    private final ArrayList<Integer> undoKeys = new ArrayList<>();
    /**
     * The key of an adding step (snapshot keys start at 1).
     */
    private static final int ADDED = 0;
    private final Matrix inverse = new Matrix();
    private final float[] point = new float[2];
    private final float[] values = new float[9];
    private int nextKey = 0;
    private EditableItem selected;
    private EditableItem active;
    private int activeKey;
    /**
     * Whether the gesture started on the item that was already selected.
     */
    private boolean tapOnSelected;
    private MenuListener menuListener;
    private FilterRenderer filterRenderer;

    private final EditableItem.TextListener textListener = new EditableItem.TextListener() {
        @Override
        public void onTextEdit(EditableItem item, float x, float y, String str) {
            if ("ObjectMenu".equals(str) && menuListener != null) {
                menuListener.onItemMenu(item);
            }
        }
    };

    public EditorItems(EditorView view) {
        this.view = view;
        snapGuides = new ItemSnapGuides(view.getContext());
        snapGuides.fromConfigString("edge,center,");
    }

    public void setMenuListener(MenuListener listener) {
        menuListener = listener;
    }

    /**
     * The items, bottom first.
     */
    public ArrayList<EditableItem> getItems() {
        return items;
    }

    public EditableItem getSelected() {
        return selected;
    }

    public SnapGuides getSnapGuides() {
        return snapGuides;
    }

    /**
     * The filters the items can take (image objects apply them); null for none.
     */
    public void setFilterRenderer(FilterRenderer renderer) {
        filterRenderer = renderer;
        for (EditableItem item : items) {
            item.setPreference(renderer);
        }
    }

    /**
     * Adds a new shape of ShapeFactory's key, laid out on the photo and selected; null for an
     * unknown key.
     */
    public ShapeObject addShape(String key) {
        Context context = view.getContext();
        // The selected item remembers its settings first, so that a new one of its type takes them.
        select(null);
        ShapeObject shape = ShapeFactory.getInstance(context).createShape(context, key, shapeStore, true);
        if (shape != null) {
            addItem(shape);
        }
        return shape;
    }

    /**
     * Adds a new item, laid out on the photo and selected, as an undo step; the selected one
     * remembers its settings first.
     */
    public void addItem(EditableItem item) {
        select(null);
        attach(item);
        item.onAttached();
        items.add(item);
        undoItems.add(item);
        undoKeys.add(ADDED);
        select(item);
    }

    /**
     * Puts a mask object made from the item's outline in its place, selected; null (and no
     * change) when the item has no outline or the mask's bitmap can't be made.
     */
    public MaskView replaceWithMask(EditableItem source) {
        int index = items.indexOf(source);
        if (index < 0 || source.createEditor() == null) {
            return null;
        }
        MaskView mask = new MaskView(view.getContext());
        mask.setShape(source.createEditor());
        if (source instanceof ShapeObject) {
            mask.setFillStyle(((ShapeObject) source).getFillColor());
        } else if (source instanceof TextObject) {
            mask.setFillStyle(((TextObject) source).getFillColor());
        }
        try {
            mask.createBitmap();
        } catch (LException e) {
            Logger.logException(e);
            return null;
        }
        select(null);
        items.remove(index);
        attach(mask);
        mask.onAttached();
        // The item's box with the outline's margin on each side, and its angle.
        RectF box = source.getSortedBounds(new RectF());
        float margin = mask.createEditor().strokeWidth * mask.getOutlineSize() / 200f;
        mask.setBounds(box.left - margin, box.top - margin, box.right + margin, box.bottom + margin);
        mask.setAngle(source.getAngle());
        items.add(index, mask);
        select(mask);
        return mask;
    }

    /**
     * Puts the selected items (two or more) into a group, in their order, where the topmost of
     * them was; the group is selected. Null (and no change) with fewer than two.
     */
    public GroupShape groupSelected() {
        ArrayList<EditableItem> children = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                children.add(items.get(i));
                index = i;
            }
        }
        if (children.size() < 2) {
            return null;
        }
        select(null);
        for (EditableItem child : children) {
            child.setSelected(false);
        }
        index -= children.size() - 1;
        items.removeAll(children);
        GroupShape group = new GroupShape(view.getContext());
        group.setChildren(children, true);
        attach(group);
        items.add(index, group);
        select(group);
        return group;
    }

    /**
     * Puts the group's items in its place, each with the group's move, size, turn, flip and
     * opacity; the first of them is selected.
     */
    public void ungroup(GroupShape group) {
        int index = items.indexOf(group);
        if (index < 0) {
            return;
        }
        select(null);
        @SuppressWarnings("unchecked")
        ArrayList<EditableItem> children = new ArrayList<>(group.arrangeChildren(true));
        items.remove(index);
        items.addAll(index, children);
        if (!children.isEmpty()) {
            select(children.get(0));
        }
    }

    /**
     * Hands the item the canvas's store, snapping and menu, and lays it out on the photo.
     */
    private void attach(EditableItem item) {
        Bitmap photo = view.getPhoto();
        int width = photo != null ? photo.getWidth() : 0;
        int height = photo != null ? photo.getHeight() : 0;
        item.setOwner(shapeStore);
        item.setController(snapGuides);
        item.setTextListener(textListener);
        item.setPreference(filterRenderer);
        item.setGridPosition(width, height);
        item.onLayoutChanged(0, 0, width, height);
    }

    /**
     * Makes the item (or none) the selected one, and the only one; the one left remembers its
     * settings for its type.
     */
    public void select(EditableItem item) {
        select(item, false);
    }

    /**
     * Makes the item (or none) the one with the handles; keepOthers: the other selected items
     * (chosen in the layers list) stay selected, else they leave the selection. The one left
     * remembers its settings for its type.
     */
    public void select(EditableItem item, boolean keepOthers) {
        if (!keepOthers) {
            for (EditableItem other : items) {
                if (other != item && other != selected && other.isSelected()) {
                    other.setSelected(false);
                }
            }
        }
        if (item != selected) {
            if (selected != null) {
                selected.setSelected(keepOthers && selected.isSelected());
                selected.onRelease();
            }
            selected = item;
            if (item != null) {
                item.setSelected(true);
            }
        }
        view.invalidate();
    }

    /**
     * The topmost visible, selectable item under the photo point.
     */
    public EditableItem findItemAt(float scale, float x, float y) {
        for (int i = items.size() - 1; i >= 0; i--) {
            EditableItem item = items.get(i);
            if (item.isVisible() && item.isSelectable() && item.containsPoint(scale, x, y)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Draws the items, in photo pixels, onto a canvas that already maps them; forExport leaves
     * the shadows and the blur and mask filters out, as in the saved image.
     */
    public void drawItems(Canvas canvas, boolean forExport) {
        for (EditableItem item : items) {
            if (item.isVisible()) {
                canvas.save();
                item.draw(canvas, false, forExport);
                canvas.restore();
            }
        }
    }

    /**
     * Draws the items through the image matrix, then the selected item's frame and handles and
     * the snap guides in screen pixels.
     */
    public void draw(Canvas canvas, Matrix imageMatrix) {
        canvas.save();
        canvas.concat(imageMatrix);
        drawItems(canvas, false);
        canvas.restore();
        if (selected != null && selected.isVisible()) {
            imageMatrix.getValues(values);
            float scale = values[Matrix.MSCALE_X];
            float dx = values[Matrix.MTRANS_X];
            float dy = values[Matrix.MTRANS_Y];
            selected.drawHandles(canvas, scale, dx, dy, false);
            snapGuides.draw(canvas, scale, dx / scale, dy / scale);
        }
    }

    /**
     * A touch on the view: the selected item's handles first, then the topmost item under the
     * finger, which becomes the selected one; a touch on no item clears the selection.
     */
    public boolean onTouchEvent(MotionEvent event, Matrix imageMatrix) {
        imageMatrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        imageMatrix.invert(inverse);
        point[0] = event.getX();
        point[1] = event.getY();
        inverse.mapPoints(point);
        float x = point[0];
        float y = point[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                active = null;
                tapOnSelected = false;
                if (selected != null && !selected.isLocked()
                    && selected.beginDrag(scale, x, y, event.getX(), event.getY())) {
                    startStep(selected);
                    tapOnSelected = true;
                } else {
                    EditableItem item = findItemAt(scale, x, y);
                    select(item);
                    if (item != null && !item.isLocked()
                        && item.beginDrag(scale, x, y, event.getX(), event.getY())) {
                        startStep(item);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (active != null) {
                    active.onTouchMove(scale, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (active != null) {
                    EditableItem item = active;
                    item.onTouchUp(scale, x, y);
                    boolean tap = tapOnSelected && !item.hasStateChanged(activeKey);
                    endStep();
                    if (tap && opensMenuOnTap(item) && menuListener != null) {
                        menuListener.onItemMenu(item);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (active != null) {
                    active.reset();
                    endStep();
                }
                break;
            default:
                break;
        }
        view.invalidate();
        return true;
    }

    /**
     * Texts, emoji stickers, image and mask objects, groups and the shapes that draw no menu
     * handle of their own (hearts, vector shapes, free rectangles) have none: a tap on the
     * selected one opens its menu.
     */
    private static boolean opensMenuOnTap(EditableItem item) {
        return item instanceof TextObject || item instanceof EmojiObject || item instanceof PerspectiveBitmapObject
            || item instanceof MaskView || item instanceof GroupShape || item instanceof HeartGuide
            || item instanceof VectorGuide || item instanceof FreeRectShape;
    }

    /**
     * A gesture starts on the item: its state is kept for undo.
     */
    private void startStep(EditableItem item) {
        active = item;
        activeKey = ++nextKey;
        item.saveState(activeKey);
    }

    /**
     * The gesture ended: a changed item becomes an undo step.
     */
    private void endStep() {
        snapGuides.resetSegments();
        if (active.hasStateChanged(activeKey)) {
            undoItems.add(active);
            undoKeys.add(activeKey);
        }
        active = null;
    }

    public boolean canUndo() {
        return !undoItems.isEmpty();
    }

    /**
     * Puts the item of the latest step back as it was before it, or takes an added item away
     * with the selection; false when there is none.
     */
    public boolean undo() {
        int last = undoItems.size() - 1;
        // Steps of items no longer on the canvas (grouped or replaced) are dropped.
        while (last >= 0 && !items.contains(undoItems.get(last))) {
            undoItems.remove(last);
            undoKeys.remove(last);
            last--;
        }
        if (last < 0) {
            return false;
        }
        EditableItem item = undoItems.remove(last);
        int key = undoKeys.remove(last);
        if (key == ADDED) {
            select(null);
            items.remove(item);
        } else {
            item.restoreSavedState(key);
        }
        view.invalidate();
        return true;
    }

    /**
     * The saved kinds of the items, one for each state of getStates.
     */
    public ArrayList<String> getStateTypes() {
        ArrayList<String> types = new ArrayList<>();
        for (EditableItem item : items) {
            if (typeOf(item) != null) {
                types.add(typeOf(item));
            }
        }
        return types;
    }

    /**
     * The saved states of the items, bottom first.
     */
    public ArrayList<String> getStates() {
        ArrayList<String> states = new ArrayList<>();
        for (EditableItem item : items) {
            if (typeOf(item) != null) {
                states.add(stateOf(item).encode());
            }
        }
        return states;
    }

    /**
     * The kind of the item's saved state; null for an item that is not saved.
     */
    private static String typeOf(EditableItem item) {
        if (item instanceof ShapeObject) {
            return TYPE_SHAPE;
        } else if (item instanceof TextObject) {
            return TYPE_TEXT;
        } else if (item instanceof EmojiObject) {
            return TYPE_EMOJI;
        } else if (item instanceof PerspectiveBitmapObject) {
            return TYPE_BITMAP;
        } else if (item instanceof MaskView) {
            return TYPE_MASK;
        } else if (item instanceof GroupShape) {
            return TYPE_GROUP;
        }
        return null;
    }

    /**
     * The item's saved state; a group's holds the kinds and states of its items, an image
     * object's where its image comes from.
     */
    private static PreferenceStore stateOf(EditableItem item) {
        PreferenceStore state = item.createState();
        if (item instanceof GroupShape) {
            int count = 0;
            for (Object child : ((GroupShape) item).arrangeChildren(false)) {
                EditableItem childItem = (EditableItem) child;
                if (typeOf(childItem) != null) {
                    state.putString("childType" + count, typeOf(childItem));
                    state.putString("childState" + count, stateOf(childItem).encode());
                    count++;
                }
            }
            state.putInt("childCount", count);
        } else if (item instanceof PerspectiveBitmapObject) {
            ImageObjects.writeSource(item, state);
        }
        return state;
    }

    /**
     * Adds the items of saved states (getStateTypes, getStates), upgrading old saved names first.
     * States of an unknown kind or shape type, and images that can't be read, are skipped.
     */
    public void restoreStates(ArrayList<String> types, ArrayList<String> states) {
        for (int i = 0; i < states.size() && i < types.size(); i++) {
            PreferenceStore state = new PreferenceStore();
            state.loadFrom(states.get(i));
            EditableItem item = createItem(types.get(i), state);
            if (item == null) {
                continue;
            }
            items.add(item);
            if (item.isSelected()) {
                item.setSelected(false);
                select(item);
            }
        }
        view.invalidate();
    }

    /**
     * A new item of the saved kind and state, laid out on the photo; null when it can't be made.
     */
    private EditableItem createItem(String type, PreferenceStore state) {
        Context context = view.getContext();
        ShapeMigration.upgradeAttributes(type, state);
        EditableItem item = null;
        if (TYPE_SHAPE.equals(type)) {
            item = ShapeFactory.getInstance(context).createShape(context,
                state.getString("shapeType", ""), shapeStore, true);
        } else if (TYPE_TEXT.equals(type)) {
            item = new TextObject(context);
        } else if (TYPE_EMOJI.equals(type)) {
            item = new EmojiObject(context);
        } else if (TYPE_BITMAP.equals(type)) {
            item = ImageObjects.restore(context, state, filterRenderer);
        } else if (TYPE_MASK.equals(type)) {
            item = new MaskView(context);
        } else if (TYPE_GROUP.equals(type)) {
            ArrayList<EditableItem> children = new ArrayList<>();
            int count = state.getInt("childCount", 0);
            for (int i = 0; i < count; i++) {
                PreferenceStore childState = new PreferenceStore();
                childState.loadFrom(state.getString("childState" + i, ""));
                EditableItem child = createItem(state.getString("childType" + i, ""), childState);
                if (child != null) {
                    children.add(child);
                }
            }
            if (!children.isEmpty()) {
                GroupShape group = new GroupShape(context);
                group.setChildren(children, false);
                item = group;
            }
        }
        if (item == null) {
            return null;
        }
        // Attached first: a curve's or a free shape's onAttached lays its points out anew, and the
        // state then puts the saved ones back.
        attach(item);
        item.onAttached();
        item.restoreFromState(state);
        return item;
    }

    /**
     * Snaps the item being moved or resized to the edges and centres of the other visible items.
     */
    private class ItemSnapGuides extends SnapGuides {
        private final RectF targetBounds = new RectF();
        private final RectF otherBounds = new RectF();

        ItemSnapGuides(Context context) {
            super(context);
        }

        @Override
        protected void collectShapeSnaps(EditableItem targetItem, float threshold) {
            targetItem.getRotatedBounds(targetBounds);
            for (EditableItem other : items) {
                if (other != targetItem && other.isVisible()) {
                    other.getRotatedBounds(otherBounds);
                    collectRectSnaps(targetBounds, otherBounds, threshold);
                }
            }
        }

        /**
         * The point slides on its line through (movingX, movingY); it snaps where that line crosses
         * an edge within the threshold on either side.
         */
        @Override
        protected void collectPointSnaps(EditableItem targetItem, float pointX, float pointY,
            float movingX, float movingY, float threshold) {
            float dx = pointX - movingX;
            float dy = pointY - movingY;
            float length = (float) Math.hypot(dx, dy);
            if (length == 0f) {
                return;
            }
            dx = dx / length * threshold * 2f;
            dy = dy / length * threshold * 2f;
            for (EditableItem other : items) {
                if (other != targetItem && other.isVisible()) {
                    other.getRotatedBounds(otherBounds);
                    collectLineSnaps(pointX, pointY, pointX + dx, pointY + dy, otherBounds, threshold);
                    collectLineSnaps(pointX, pointY, pointX - dx, pointY - dy, otherBounds, threshold);
                }
            }
        }

        @Override
        protected void collectAxisSnaps(EditableItem targetItem, float fixedX, float fixedY,
            boolean checkX, boolean checkY, float threshold) {
            for (EditableItem other : items) {
                if (other != targetItem && other.isVisible()) {
                    other.getRotatedBounds(otherBounds);
                    collectCenteredSnaps(fixedX, fixedY, checkX, checkY, otherBounds, threshold);
                }
            }
        }
    }
}

package com.norlelor.sdk.player;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.widget.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Places child views in a parent by a per-type order table. Each view's tag string, stored under
 * tagKey, is looked up in the table for its type, and views with bigger order values end up later
 * among the children, so they are drawn on top.
 */
public class ViewZOrderManager {
    private final String logTag = "player/ViewZOrderManager" + hashCode();

    /**
     * the map key:type value :Map<tag,order>
     */
    private Map<String, Map<String, Integer>> ordersByType = new HashMap<String, Map<String, Integer>>();
    /**
     * the key under which each view's tag is stored
     */
    private int tagKey;

    public interface ZOrder {
        /**
         * get view's type
         *
         * @return view Z type
         */
        String getType();

        /**
         * get view's order value.When we want to add a view to its parent ,we
         * need to specify the view's order value. Bigger is more front. like
         * <p>
         * Map<String,Integer> Map=new HashMap<String, Integer>();
         * Map.put("plug_item_guard",100); Map.put("plug_shadow",1);
         *
         * @return view's order
         */
        Map<String, Integer> getOrders();
    }

    private static ViewZOrderManager instance;

    /**
     * return the ViewZOrderManager instance
     */
    public static ViewZOrderManager getInstance() {
        // Created on the first call, with no locking.
        if (instance == null) {
            instance = new ViewZOrderManager();
        }
        return instance;
    }

    /**
     * set the view's tag key
     *
     * @param tag the tag key
     */
    public void init(int tag) {
        tagKey = tag;
    }

    /**
     * set the ZOrder info
     *
     * @param order ZOrder info
     */
    public void setOrders(ZOrder order) {
        LogUtils.d(logTag,"setOrders type = ", order.getType()," orders = " + order.getOrders());
        // An empty type is ignored. Setting the same type again replaces its whole order map.
        if (!TextUtils.isEmpty(order.getType())) {
            ordersByType.put(order.getType(), order.getOrders());
        }
    }

    /**
     * Adds a view to the group at the position given by its order.
     *
     * @param parent the parent view group to add the child to
     * @param child  the child view to add to parent
     */
    public void addChild(ViewGroup parent, View child) {
        String tag = (String) child.getTag(tagKey);
        if (!TextUtils.isEmpty(tag)) {
            parent.addView(child, getPosition(parent, child, getTypeByTag(tag)));
        } else {
            parent.addView(child, -1);
        }

    }

    /**
     * Adds a view to the group at the position given by its order.
     *
     * @param parent    the parent view group to add the child to
     * @param child     the child view to add to parent
     * @param gravities the layout params of the child
     */
    public void addChild(ViewGroup parent, View child, ViewGroup.LayoutParams gravities) {
        String tag = (String) child.getTag(tagKey);
        if (!TextUtils.isEmpty(tag)) {
            parent.addView(child, getPosition(parent, child, getTypeByTag(tag)), gravities);
        } else {
            parent.addView(child, -1, gravities);
        }
    }

    /**
     * Adds a view to the group at the position given by its order.
     *
     * @param parent the parent view group to add the child to
     * @param child  the child view to add to parent
     * @param type   the child view's tag
     */
    public void addChild(ViewGroup parent, View child, String type) {
        if (!TextUtils.isEmpty(type)) {
            // The tag must be set before getPosition, because getPosition reads the order key back
            // from the child's tag.
            child.setTag(tagKey, type);
            parent.addView(child, getPosition(parent, child, getTypeByTag(type)));
        } else {
            parent.addView(child, -1);
        }
    }

    /**
     * Adds a view to the group at the position given by its order.
     *
     * @param parent    the parent view group to add the child to
     * @param child     the child view to add to parent
     * @param type      the child view's tag
     * @param gravities the layout params of the child
     */
    public void addChild(ViewGroup parent, View child, String type, ViewGroup.LayoutParams gravities) {
        if (!TextUtils.isEmpty(type)) {
            child.setTag(tagKey, type);
            parent.addView(child, getPosition(parent, child, getTypeByTag(type)), gravities);
        } else {
            parent.addView(child, -1, gravities);
        }
    }

    /**
     * Adds a view to the group at the position given by its order.
     *
     * @param parent the parent view group to add the child to
     * @param child  the child view to add to parent
     * @param grop   the child view's tag
     * @param item   the child view's type
     */
    public void addChild(ViewGroup parent, View child, String grop, String item) {
        // Here grop becomes the child's tag and item is used directly as the type, with no
        // getTypeByTag lookup.
        if (!TextUtils.isEmpty(grop) && !TextUtils.isEmpty(item)) {
            child.setTag(tagKey, grop);
            parent.addView(child, getPosition(parent, child, item));
        } else {
            parent.addView(child, -1);
        }
    }

    /**
     * Adds a view to the group at the position given by its order.
     *
     * @param parent    the parent view group to add the child to
     * @param child     the child view to add to parent
     * @param grop      the child view's tag
     * @param item      the child view's type
     * @param gravities the layout params of the child
     */
    public void addChild(ViewGroup parent, View child, String grop, String item, ViewGroup.LayoutParams gravities) {
        if (!TextUtils.isEmpty(grop) && !TextUtils.isEmpty(item)) {
            child.setTag(tagKey, grop);
            parent.addView(child, getPosition(parent, child, item), gravities);
        } else {
            parent.addView(child, -1, gravities);
        }
    }

    /**
     * The new view's position in the parent
     *
     * @param parent the parent view group to add the child to
     * @param child  the child view to add to parent
     * @param type   the child view's type
     * @return the new view's position in the parent
     */
    private int getPosition(ViewGroup parent, View child, String type) {
        // A tagKey of zero means init was never called. It throws instead of reading tags under
        // key 0.
        if (tagKey == 0) {
            throw new Error("ViewZOrderManager not set tag id need init");
        }
        // -1 is returned when no position can be worked out; addView with -1 appends the child at
        // the end.
        int position = -1;
        Map<String, Integer> obj = ordersByType.get(type);

        if (obj == null) {
            LogUtils.d(logTag,
                    "getPosition do not find orders with type = " + type);
            return position;
        }
        String tag = (String) child.getTag(tagKey);
        int id = -1;
        if ((parent != null) && obj.containsKey(tag)) {
            id = obj.get(tag);
            int childCount = parent.getChildCount();
            //the first child id
            int minid = Integer.MAX_VALUE;
            //the last child id
            int maxid = Integer.MAX_VALUE;
            // The new view goes before the first child whose order is greater than its own, so
            // views with equal order keep their insertion order. For example, with orders a=1 and
            // b=100 and children [a, b], a view with order 50 gets position 1.
            if (childCount == 0) {
                position = 0;
            } else if (childCount == 1) {
                // With one child, the new view goes after it when its order is greater or
                // equal; otherwise it goes to the front.
                if (obj.containsKey(parent.getChildAt(0).getTag(tagKey))
                        && (id >= obj.get(parent.getChildAt(0).getTag(tagKey)))) {
                    position = 1;
                } else {
                    position = 0;
                }
            } else if (childCount > 1) {
                for (int i = 0; i < childCount; i++) {
                    if (obj.containsKey(parent.getChildAt(i).getTag(tagKey))
                            && minid == Integer.MAX_VALUE) {
                        minid = obj.get(parent.getChildAt(i).getTag(tagKey));
                    }
                    int last = childCount - 1;
                    int index = last - i;
                    if (obj.containsKey(parent.getChildAt(index)) && maxid == Integer.MAX_VALUE) {
                        maxid = obj.get(parent.getChildAt(index).getTag(tagKey));
                    }
                }
                // An order below the first known child's order goes to index 0, which is the back
                // of the drawing order.
                if (id < minid) {
                    position = 0;
                } else if (id > maxid) {
                    position = childCount;
                } else {
                    for (int i = 0; i < childCount; i++) {
                        if (obj.containsKey(parent.getChildAt(i).getTag(tagKey))
                                && id < obj.get(parent.getChildAt(i).getTag(tagKey))) {
                            Log.d(logTag, "i:" + i
                                    + "id:" + obj.get(parent.getChildAt(i)));
                            position = i;
                            break;
                        }
                    }
                }
                LogUtils.d(logTag,"getPosition frontid = " + minid
                        + ", backid=" + maxid);
            }
            LogUtils.d(logTag,"getPosition position" + position
                    + ", count=" + childCount + ", id=" + id);
        } else {
            if (parent == null) {
                LogUtils.d(logTag,new StringBuilder()
                        .append("getPosition position-1 parent = null").toString());
            }
            if (!obj.containsKey(tag)) {
                LogUtils.d(logTag,
                        "getPosition tag not in the orders");
            }
        }
        return position;
    }

    /**
     * Get view's type
     *
     * @param tag the child view's tag
     * @return the child view's type
     */
    private String getTypeByTag(String tag) {
        // An empty string comes back when no type's map holds the tag. getPosition then finds no
        // map and returns -1.
        String type = "";

        for (Map.Entry<String, Map<String, Integer>> orders : ordersByType
                .entrySet()) {
            if (orders.getValue().containsKey(tag)) {
                type = orders.getKey();
                break;
            }
        }

        LogUtils.d(logTag,"getTypeByTag tag = ", tag, " type = " + type);
        return type;
    }
}

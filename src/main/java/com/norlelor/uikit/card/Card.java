/*
 * Card groups a header and a body, each a Container that turns item models into Items and sizes
 * them with a BlockLayout. setServiceManager must run before setModel or addModel, because parsing
 * asks the cached ItemResolver for each Item. setModel clears earlier state and then fills the
 * body before the header. addModel only appends more body items, and it records each model so
 * hasMore can read the last one. The parent Page, set by assignParent, answers the card's line,
 * visibility and update calls, and lifecycle callbacks are forwarded to each body item.
 */
package com.norlelor.uikit.card;

import android.content.Context;
import android.util.AndroidRuntimeException;
import android.util.SparseArray;

import com.norlelor.uikit.Component;
import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.contract.CardContract;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardBody;
import com.norlelor.uikit.model.CardHeader;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.CardStyle;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.page.Page;
import com.norlelor.uikit.protocol.ServiceManager;
import com.norlelor.uikit.resolver.ItemResolver;
import com.norlelor.uikit.utils.ListUtils;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.layout.GridLayout;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.layout.RectLayout;
import com.norlelor.video.component.utils.LOG;

import java.util.ArrayList;
import java.util.List;

/**
 * 它负责管理Body和Header.本身不包含title等
 */
public class Card extends Component implements CardContract.Presenter
{
    private static final String TAG = "Card";
    
    public static final String RECT_LAYOUT = "rect";
    public static final String LIST_LAYOUT = "list";
    public static final String GRID_LAYOUT = "grid";

    /**
     * Copied from the model's id in setModel; it keeps its old value when a null model is set.
     */
    private int mId = 0;
    private int mPageId = 0;
    
    private Page mParent = null;
    protected CardInfoModel mCardInfoModel = null;
    
    //存储对set和add进来的model的引用
    protected List<CardInfoModel> mCardInfoModelList = new java.util.ArrayList<CardInfoModel>();
    
    /**
     * Both containers keep this card so they can reach its ItemResolver and parent the Items they
     * create.
     */
    private Body mBody = new Body(this);
    private Header mHeader = new Header(this);
    protected ServiceManager mServiceManager;

    /**
     * Only set by setServiceManager; parserItem calls create on it, so parsing before that call
     * throws a NullPointerException.
     */
    private ItemResolver mItemResolver;
    protected UserActionPolicy mActionPolicy;
    
    public static final int NO_LIMIT_LINE = -1;

    private ItemResolver getItemResolver()
    {
        return mItemResolver;
    }

    /**
     * Appends the new body items after the existing ones and recomputes lines and the layout's
     * item count; the header and getModel() stay as setModel left them. The model must have a
     * non-null body, and the body needs a layout from an earlier setModel or setBlockLayout, since
     * configBlockLayout writes its item count.
     */
    public void addModel(CardInfoModel item) {
        if (item != null) {
            if (item.getBody().getItems() != null) {
                mBody.addItems(item.getBody().getItems());
            }
            mCardInfoModelList.add(item);
        }
    }

    public void assignParent(Page parent)
    {
        mParent = parent;
    }

    @Override
    public final UserActionPolicy getActionPolicy() {
        // Created on first use; while createActionPolicy returns null, as here, it is asked again
        // on each call.
        if (mActionPolicy == null) {
            mActionPolicy = createActionPolicy();
        }
        return mActionPolicy;
    }
    
    /**
     * 获取当前Card的总行数
     * 该值为所有的设定之和，不设置该值则返回0
     */
    public int getAllLine()
    {
        return mBody.getAllLine();
    }
    
    /**
     * 获取当前的body
     */
    public Body getBody()
    {
        return mBody;
    }
    
    public Context getContext()
    {
        // Reads the Context through the ServiceManager, so setServiceManager must have been
        // called.
        return mServiceManager.getService(Context.class);
    }
    
    /**
     * 获取当前的header
     */
    public Header getHeader()
    {
        return mHeader;
    }
    
    public int getHeaderItemCount()
    {
        // Returns 0 when the body is empty, even if the header holds items.
        if(getItemCount() == 0)
        {
            return 0;
        }
        
        return getHeaderItems().size();
    }
    
    public List<Item> getHeaderItems()
    {
        return mHeader.getItems();
    }
    
    public BlockLayout getHeaderLayout()
    {
        return mHeader.getBlockLayout();
    }
    
    public int getId(){
        return mId;
    }

    public Item getItem(int index)
    {
        // Indexes the body list directly; an index outside it throws IndexOutOfBoundsException.
        return mBody.getItems().get(index);
    }

    /**
     * ITEM数目统计
     * @return 返回ITEM数目
     */
    public int getItemCount()
    {
        return getItems().size();
    }

    public float getItemScale(Item item)
    {
        return mBody.getItemScale(item);
    }

    public List<Item> getItems()
    {
        return mBody.getItems();
    }
    
    public List<Item> getItemsByLine(int line)
    {
        List<Item> itemList = new ArrayList<Item>();
        int size = ListUtils.getCount(mBody.getItems());
        for (int index = 0; index < size; index++)
        {
            Item item = mBody.getItems().get(index);
            if (item.getLine() == line)
            {
                itemList.add(item);
            }
            else if (item.getLine() > line)
            {
                break;
            }
        }
        return itemList;
    }

    @Override
    public int getLine()
    {
        Page parent = getParent();
        // The card's line is its index in the parent page, not a body row; assignParent must have
        // been called.
        return parent.getCardIndex(this);
    }

    @Override
    public CardInfoModel getModel()
    {
        return mCardInfoModel;
    }

    public int getModelSize() {
        return mCardInfoModelList.size();
    }
    
    public int getPageId()
    {
        return mPageId;
    }

    public Page getParent()
    {
        return mParent;
    }
    
    public ServiceManager getServiceManager()
    {
        return mServiceManager;
    }

    @Override
    public int getType()
    {
        // Reads the type from the current model, so setModel must have been given a non-null one.
        return mCardInfoModel.getType();
    }
    
    /**
     * 是否有更多的CARD
     */
    public boolean hasMore() {
        // Looks at the last model set or added; with none the index is -1, getModel returns null
        // and the result is false.
        CardInfoModel cardInfoModel = getModel(getModelSize() - 1);

        return cardInfoModel == null ? false : cardInfoModel.hasMore();
    }
    
    public boolean isChildVisible(final Item item, boolean isActive) {
        return mParent.isChildVisible(item, isActive);
    }

    public void notifyCardUpdate()
    {
        mParent.notifyCardUpdate(this);
    }

    @Override
    protected void onDestroy()
    {
        // Forwards destroy to each non-null body item; header items are not visited, and the
        // pause, start and stop methods below follow the same pattern.
        int size = ListUtils.getCount(mBody.getItems());
        for (int index = 0; index < size; index++)
        {
            Item item = mBody.getItems().get(index);
            if (item != null)
            {
                item.destroy();
            }
        }
    }
    
    @Override
    protected void onPause()
    {
        int size = ListUtils.getCount(mBody.getItems());
        for (int index = 0; index < size; index++)
        {
            Item item = mBody.getItems().get(index);
            if (item != null)
            {
                item.pause();
            }
        }
    }

    @Override
    protected void onStart()
    {
        int size = ListUtils.getCount(mBody.getItems());
        for (int index = 0; index < size; index++)
        {
            Item item = mBody.getItems().get(index);
            if (item != null)
            {
                item.start();
            }
        }
    }

    @Override
    protected void onStop()
    {
        int size = ListUtils.getCount(mBody.getItems());
        for (int index = 0; index < size; index++)
        {
            Item item = mBody.getItems().get(index);
            if (item != null)
            {
                item.stop();
            }
        }
    }

    /**
     * 设置当前Card的总行数
     * 该值为所有的设定之和，不设置该值则返回0
     */
    public void setAllLine(int allLine)
    {
        // The value holds until calcAllLine runs again, which addItems and parseItems both do.
        mBody.setAllLine(allLine);
    }

    public void setItem(Item item) {
        // Replaces the body's items with this one and installs a one-item ListLayout; the body's
        // model and columns are kept. setBlockLayout reads the body style, so a body model must
        // already be set.
        mBody.getItems().clear();
        mBody.getItems().add(item);
        BlockLayout blockLayout = new ListLayout();
        blockLayout.setItemCount(1);
        mBody.setBlockLayout(blockLayout);
    }

    public void setModel(CardInfoModel cardInfoModel)
    {
        // Order: drop recorded models, empty both containers, then stop early on null. reset
        // clears only items and columns, so after a null model the containers keep their previous
        // model and layout.
        mCardInfoModelList.clear();
        mCardInfoModel = cardInfoModel;
        
        mBody.reset();
        mHeader.reset();

        if (mCardInfoModel == null) 
        {
            return;
        }

        mId = cardInfoModel.getId();
        // The body is filled before the header; each container reuses its existing BlockLayout if
        // it has one.
        mBody.setModel(cardInfoModel.getBody());
        mHeader.setModel(cardInfoModel.getHeader());
        mCardInfoModelList.add(cardInfoModel);
    }

    public void setPageId(int pageId)
    {
        mPageId = pageId;
    }

    public void setServiceManager(ServiceManager serviceManager)
    {
        mServiceManager = serviceManager;
        // The resolver is looked up once here and cached for parserItem.
        mItemResolver = serviceManager.getService(ItemResolver.class);
    }

    /**
     * Card的header部分
     *
     */
    public static class Header extends Container<CardHeader>
    {
        public Header(Card card)
        {
            super(card);
        }

        @Override
        protected List<ItemInfoModel> getItemInfoModelList()
        {
            // Reached through parseItems only after Container.setModel has checked the model for
            // null.
            return getModel().getItems();
        }
        
        @Override
        protected CardStyle getStyle()
        {
            return getModel().getStyle();
        }

        @Override
        public void setModel(CardHeader cardHeader)
        {
            super.setModel(cardHeader);
            // Container.setModel only creates the layout when the model is non-null, so a null
            // header model may leave no layout here.
            if (mBlockLayout != null)
            {
                // Header layouts are marked not recyclable; body layouts are left as created.
                mBlockLayout.setRecyclable(false);
            }
        }
    }
    
    /**
     * Card的body部分
     *
     */
    public static class Body extends Container<CardBody>
    {
        /**
         * Number of rows the body's items fill, as computed by calcAllLine or last written by
         * setAllLine.
         */
        private int mAllLine;
        
        public Body(Card card)
        {
            super(card);
        }
        
        public void addItems(List<ItemInfoModel> itemInfoModels)
        {
            // Unlike parseItems, this ignores the fixed-position flag and appends every valid item
            // at the end.
            for (ItemInfoModel itemInfoModel : itemInfoModels)
            {
                if (itemInfoModel != null)
                {
                    Item parserItem = parserItem(itemInfoModel);
                    if (parserItem != null && !parserItem.invalid())
                    {
                        mItems.add(parserItem);
                    }
                }
            }

            calcAllLine();
            configBlockLayout();
        }

        protected void calcAllLine()
        {
            int totalItems = mItems.size();
            if (totalItems == 0) {
                mAllLine = 0;
                return;
            }

            mAllLine = 0;
            int line= 0;
            int columnCount = 0;
            int count = 0;
            // If the columns run out first, later items keep their old line and are not counted;
            // with no columns mAllLine stays 0.
            for (int i = 0; i < ListUtils.getCount(mColumns); i++) {
                columnCount = mColumns.get(i);
                if (columnCount == -1 && line > 0) {
                    while (count < totalItems) {
                        mAllLine++;
                        for (int j = 0; j < line; j++) {
                            mItems.get(count++).setLine(mAllLine - 1);
                            if (count >= totalItems) {
                                // Returning here ends the whole walk, so column entries after a
                                // "~" are never read.
                                return;
                            }
                        }
                    }
                } else if (columnCount > 0) {
                    mAllLine++;
                    for (int j = 0; j < columnCount; j++) {
                        mItems.get(count++).setLine(mAllLine - 1);
                        if (count >= totalItems) {
                            return;
                        }
                    }
                    line = columnCount;
                }
            }

        }
        
        public int getAllLine()
        {
            return mAllLine;
        }

        @Override
        public List<Integer> getColumns()
        {
            return mColumns;
        }

        @Override
        protected List<ItemInfoModel> getItemInfoModelList()
        {
            return getModel().getItems();
        }

        public float getItemScale(Item item)
        {
            float scarle = 1f;

            // An item's own non-zero scale wins, else the body style's scale, else 1. Example:
            // item scale 0 and body scale 1.2 give 1.2.
            if (item.getModel() != null && item.getModel().getStyle() != null && item.getModel().getStyle().getScale() != 0f)
            {
                scarle = item.getModel().getStyle().getScale();
            }
            else if (getModel() != null) {
                scarle = getModel().getStyle().getScale();
            }

            return scarle;
        }
        
        @Override
        protected CardStyle getStyle()
        {
            return getModel().getStyle();
        }

        @Override
        protected void parseItems()
        {
            super.parseItems();
            // Rows are assigned right after parsing, before Container.setModel configures the
            // layout.
            calcAllLine();
        }
        
        public void setAllLine(int allLine)
        {
            mAllLine = allLine;
        }
    }
    
    //model means top data struct
    //cardInfoModel-->bodyInfoModel, headerInfoModel to create parse item/header
    //component means parser item or header.
    public abstract static class Container<T>
    {
        /**
         * Items in display order; the list is shared with callers through getItems and setItems.
         */
        protected List<Item> mItems = new ArrayList<Item>();
        protected BlockLayout mBlockLayout;
        /**
         * Row sizes parsed from the style's column string, with -1 standing for "~".
         */
        protected List<Integer> mColumns = new ArrayList<Integer>();
        
        private Card mCard;
        /**
         * Last non-zero height the layout reported, kept by getHeight.
         */
        private int mHeight = 0;
        private T mModel;
        
        public Container(Card card)
        {
            mCard =card;
        }
        
        private void initBlockLayout()
        {
            // The layout is created once and then reused, so a later model with a different layout
            // name keeps the existing layout type.
            if (mBlockLayout == null)
            {
                mBlockLayout = createBlockLayout();
            }

            configBlockLayout();
            mergeStyleInfo();
        }

        private void initColumns()
        {
            if (getStyle().getColumn() != null)
            {
                String column = getStyle().getColumn();
                // Example: "2,3,~" gives 2, 3, -1; empty pieces such as in "2,,3" are skipped, and
                // a non-numeric piece makes Integer.valueOf throw NumberFormatException.
                String[] columnArr = column.split(",");
                for (String tmp : columnArr)
                {
                    if (null == tmp || tmp.isEmpty())
                    {
                        continue;
                    }

                    if (tmp.equals("~"))
                    {
                        mColumns.add(-1);
                    }
                    else
                    {
                        mColumns.add(Integer.valueOf(tmp));
                    }
                }
            }
        }

        /**
         * 当BlockLayout 或者 CardStyle 发生变化时
         * 调用该方法把CardStyle中常用的设置给BlockLayout
         */
        private final void mergeStyleInfo()
        {
            // Copies the style's margins, padding and row and column spacing onto the layout, so
            // mBlockLayout must already be set.
            CardStyle style = getStyle();
            if (style != null)
            {
                mBlockLayout.setMargins(style.getMg_l(), style.getMg_t(), style.getMg_r(), style.getMg_b());
                mBlockLayout.setPadding(style.getPd_l(), style.getPd_t(), style.getPd_r(), style.getPd_b());
            }

            mBlockLayout.setVerticalMargin(style.getSpace_v());
            mBlockLayout.setHorizontalMargin(style.getSpace_h());
        }

        public void clear()
        {
            // Keeps the layout but sets its item count to 0 so it shows nothing.
            mItems.clear();

            if (mBlockLayout != null)
            {
                mBlockLayout.setItemCount(0);
            }
        }

        /**
         * 更新BlockLayout的设置
         * 该方法只是说明了如何配置BlockLayout，可由子类覆盖此方法进行BlockLayout的不同设置
         */
        protected void configBlockLayout()
        {
            // Mirrors calcAllLine for GridLayout: each row gets a fixed item count, and "~" keeps
            // adding rows of the last count until the rows cover all items. A "~" with no
            // positive count before it is skipped.
            if (mBlockLayout instanceof GridLayout)
            {
                GridLayout gridLayout = (GridLayout)mBlockLayout;
                GridLayout.NumRowsController numRawController = new GridLayout.NumRowsController();

                // Example: columns 2,~ with 5 items add three rows of 2, so the rows can offer
                // more slots than there are items.
                if (mColumns.size() > 0)
                {
                    int lastColumnCount = 0;
                    int count = 0;
                    for (int i = 0; i < mColumns.size(); i++)
                    {
                        if (mColumns.get(i) == -1) {
                            if (lastColumnCount <= 0) {
                                continue;
                            }
                            while (count < mItems.size()) {
                                final int column = lastColumnCount;
                                count += column;
                                lastColumnCount = column;
                                numRawController.add(lastColumnCount, new GridLayout.CountCallback() {
                                    @Override
                                    public int count() {
                                        return column;
                                    }
                                });
                            }
                            // Entries after a "~" are ignored, as in calcAllLine.
                            break;
                        } else {
                            lastColumnCount = mColumns.get(i);
                            final int column = lastColumnCount;
                            count += column;
                            numRawController.add(lastColumnCount, new GridLayout.CountCallback() {
                                @Override
                                public int count() {
                                    return column;
                                }
                            });
                        }
                    }
                    // With no columns the grid keeps whatever rows controller it already had.
                    gridLayout.setNumRowsController(numRawController);
                }
            }
            // Runs for every layout type, so the item count always follows mItems.
            mBlockLayout.setItemCount(mItems.size());
        }
        
        /**
         * 根据CardStyle中配置的Type，创建对应的BlockLayout，支持list，grid，rect，未配置时默认list
         */
        protected BlockLayout createBlockLayout()
        {
            String layout = null;
            // Only logs the card and its model when the style's layout name is missing.
            if (getStyle() == null || getStyle().getLayout() == null) {
                LOG.d("card = " + mCard + " model = " + mCard.getModel());
            }

            // A null or empty layout name falls back to the list layout; an unknown name throws.
            if (getStyle().getLayout() == null || getStyle().getLayout().isEmpty())
            {
                layout = LIST_LAYOUT;
            }
            else
            {
                layout = getStyle().getLayout();
            }

            BlockLayout childLayout = null;
            if (layout.equals(GRID_LAYOUT))
            {
                childLayout = new GridLayout();
            }
            else if (layout.equals(LIST_LAYOUT))
            {
                childLayout = new ListLayout();
            }
            else if (layout.equals(RECT_LAYOUT))
            {
                childLayout = new RectLayout();
            }
            else
            {
                throw new AndroidRuntimeException("Unsupported layout type, this = " + this);
            }
            return childLayout;
        }
        
        /**
         * 返回当前的Blocklayout
         */
        public final BlockLayout getBlockLayout()
        {
            return mBlockLayout;
        }
        
        public List<Integer> getColumns()
        {
            return mColumns;
        }

        public int getHeight()
        {
            // Keeps the last non-zero height: if the layout reports 300 and later 0, 300 is still
            // returned. It returns 0 only until the layout first reports a height.
            int layoutHeight = mBlockLayout.getHeight();
            
            if (mHeight == 0 || (layoutHeight != 0 && layoutHeight != mHeight))
            {
                mHeight = layoutHeight;
            }

            return mHeight;
        }

        /**
         * 获取存储在Container中item集合
         */
        public List<Item> getItems()
        {
            return mItems;
        }
        
        public T getModel()
        {
            return mModel;
        }

        protected abstract List<ItemInfoModel> getItemInfoModelList();
        
        protected abstract CardStyle getStyle();
        
        protected void parseItems()
        {
            // Non-fixed items are appended. A fixed item goes in at its position when that lies
            // within the list; otherwise it is parked by position and retried after each later
            // model. Position counts every non-null model, even ones that yield no valid Item.
            // Example: models X (no Item), Y (invalid), F (fixed), A, B give F position 2 while
            // the list is empty, so F is parked and then inserted once B arrives, giving A, B, F.
            List<ItemInfoModel> infoModels = getItemInfoModelList();
            SparseArray<Item> fixPosSparseArray = new SparseArray<Item>();
            int position = 0;
            for (ItemInfoModel infoModel : infoModels)
            {
                if (infoModel != null)
                {
                    Item parserItem = parserItem(infoModel);
                    if (parserItem != null && !parserItem.invalid()) {
                        if (!infoModel.isFixPos())
                        {
                            mItems.add(parserItem);
                        }
                        else if (position >= 0 && position <= ListUtils.getCount(mItems))
                        {
                            mItems.add(position, parserItem);
                        }
                        else
                        {
                            fixPosSparseArray.append(position, parserItem);
                        }
                    }

                    ++position;

                    int fixItemCount = ListUtils.getCount(fixPosSparseArray);
                    // Each successful insert deletes an entry, so the index and bound step back
                    // to keep later keys in this pass.
                    for(int i = 0; i < fixItemCount ; ++i)
                    {
                        int fixPos = fixPosSparseArray.keyAt(i);
                        if(fixPos >= 0 && fixPos <= ListUtils.getCount(mItems))
                        {
                            mItems.add(fixPos, fixPosSparseArray.get(fixPos));
                            fixPosSparseArray.delete(fixPos);
                            --i;
                            --fixItemCount;
                        }
                    }
                }
            }

            //keep fix position item model.
            final int fixItemCount = ListUtils.getCount(fixPosSparseArray);
            for(int i = 0; i < fixItemCount ; ++i)
            {
                // Entries still parked go at the end in ascending position order, since
                // SparseArray keeps its keys sorted.
                mItems.add(fixPosSparseArray.valueAt(i)); //append to last
            }

            fixPosSparseArray.clear();
        }

        public Item parserItem(ItemInfoModel itemInfoModel)
        {
            Item item = null;
            
            if (itemInfoModel == null)
            {
                return item;
            }
         
            int type = itemInfoModel.getType();

            // The resolver builds an Item from the model type; null means no Item exists for that
            // type. The card is set as parent before the model is assigned.
            item = mCard.getItemResolver().create(type);
            if (item != null)
            {
                item.assignParent(mCard);
                item.setModel(itemInfoModel);
            }
            
            return item;
        }
        public void reset()
        {
            mItems.clear();
            mColumns.clear();
        }
        
        public final void setBlockLayout(BlockLayout blockLayout)
        {
            // Replacing the layout merges the style but does not recompute rows or item count;
            // callers set the count themselves, as setItem does.
            mBlockLayout = blockLayout;
            mergeStyleInfo();
        }

        public void setItems(List<Item> items)
        {
            // Stores the given list itself, so later changes made by the caller show in this
            // container.
            mItems = items;
        }

        public void setModel(T model)
        {
            // mColumns is only appended to here, so Card.setModel empties it through reset first.
            mModel = model;
            mItems.clear();

            if (mModel != null)
            {
                // Columns must be parsed before parseItems, whose Body override uses them in
                // calcAllLine, and both run before the layout is configured.
                initColumns();
                parseItems();
                initBlockLayout();
            }
        }
    }

    public CardInfoModel getModel(int index) {
        // Out-of-range indexes, including -1 from an empty list, return null.
        if (index < 0 || index >= mCardInfoModelList.size()) {
            return null;
        }
        return mCardInfoModelList.get(index);
    }

    public UserActionPolicy createActionPolicy() {
        // The default policy is none; subclasses return their own.
        return null;
    }

    
}

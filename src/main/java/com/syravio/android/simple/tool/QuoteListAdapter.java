/*
 * Builds list rows for a DragListView from a list of QuoteItem objects, with one of about twenty
 * row styles chosen by the integer viewType given to the constructor. getView maps that code to a
 * builder method. Each builder inflates a layout looked up by name through StringUtils, keeps the
 * child views in a holder object stored as the row's tag, and copies the texts, sizes, colours and
 * widths of the QuoteItem at that position into them. The builders share the items list, an
 * iconCache array sized to that list, and the global AppConfig, which supplies dip conversion,
 * font size and platform flags. addStock and removeStock change both items and the global user
 * stock store, then call notifyDataSetChanged. Grid rows can hold nested child rows, which
 * fillChildRows builds recursively.
 */
package com.syravio.android.simple.tool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravio.android.simple.app.AppConfig;
import com.syravio.android.simple.app.StockEntry;
import com.syravio.android.simple.app.StringUtils;
import com.syravio.android.simple.base.QuoteItem;
import com.syravio.android.simple.page.AsyncImageLoader;

import java.util.LinkedList;
import java.util.List;

/**
 * Elements of the raw items list are cast to QuoteItem in every builder, so any other element type
 * causes a ClassCastException when its row is drawn.
 */
public class QuoteListAdapter extends BaseAdapter {

    /**
     * getCount treats null as an empty list, but the builders, the constructor and setItems call
     * items.size() directly, so they need a non-null list.
     */
    private List items = null;
    private LayoutInflater inflater;
    // 应用的app状态
    private AppConfig appState = AppConfig.getInstance();
    /**
     * Read in two places: getGridView compares positions with selectedPosition, and getView reads
     * hostView.viewParams.listStyle for codes 1012 and 1218.
     */
    DragListView listView;
    /**
     * Set only in the constructor and never changed, so one adapter instance always uses the same
     * builder, and every recycled view it gets back came from that builder.
     */
    private int viewType;
    /**
     * Holds one optional drawable per row, indexed by position; getGreenSoftwareView and
     * getInfoMenuView read a slot before they start a load. Its length is fixed when the
     * constructor or setItems creates it, and a new array discards every cached drawable.
     */
    Drawable[] iconCache;
    /**
     * Replaced by a new AsyncImageLoader on each load request, so it only refers to the most
     * recent loader.
     */
    private AsyncImageLoader imageLoader;

    /**
     * Needs a non-null items list, because the icon cache is sized from items.size() right away.
     */
    public QuoteListAdapter(Context context, DragListView listView, List items, int viewType) {
        this.listView = listView;
        // Builders resolve their layout ids against the inflater's context, while they resolve
        // view and drawable ids against AppConfig.appContext.
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.viewType = viewType;
        iconCache = new Drawable[this.items.size()];
    }

    /**
     * 填充子项列表
     */
    private void fillChildRows(LinearLayout parentLayout, LinkedList childRows) {
        // Turns each QuoteItem in childRows into a header row plus a container for its own
        // children, and appends both to parentLayout. When either argument is null or the list is
        // empty, nothing happens and any existing child views stay in place.
        if (parentLayout != null && childRows != null) {
            if (childRows.size() > 0) {
                QuoteItem item = null;
                // Cleared only when there are rows to add. getGridView calls this on each bind of
                // a recycled row, so without the clear the nested rows would pile up again on
                // every redraw.
                parentLayout.removeAllViews();
                for (int i = 0; i < childRows.size(); i++) {
                    item = (QuoteItem) childRows.get(i);

                    // Each 32dp left padding is inside the wrapper of its parent row, so the
                    // indent adds up with depth: first-level children sit 32dp in, grandchildren
                    // 64dp, and so on.
                    LinearLayout rowLayout = new LinearLayout(parentLayout.getContext());
                    rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    rowLayout.setPadding(appState.dip2px(32), 0, 0, 0);
                    rowLayout.setOrientation(LinearLayout.VERTICAL);
                    // On platform type 2800 no background colour is set here, so the layout
                    // default shows. Otherwise the same fixed ARGB colour is used for the wrapper,
                    // the header row and the nested container.
                    if (AppConfig.sysConfig.platformType != 2800) {
                        rowLayout.setBackgroundColor(-15066598);
                    }

                    LinearLayout rootLayout = new LinearLayout(rowLayout.getContext());
                    rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            appState.dip2px(50)));
                    rootLayout.setOrientation(LinearLayout.HORIZONTAL);
                    if (AppConfig.sysConfig.platformType != 2800) {
                        rootLayout.setBackgroundColor(-15066598);
                    }
                    // The header row carries the QuoteItem it shows as its tag, so click handling
                    // can get the entry from the clicked view. A RowClickListener is created for
                    // each row.
                    rootLayout.setTag(item);
                    rootLayout.setOnClickListener(new RowClickListener(this));

                    // gridheader
                    ImageView headerIconView = new ImageView(rowLayout.getContext());
                    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                            appState.dip2px(32), appState
                                    .dip2px(32));
                    iconParams.leftMargin = appState.dip2px(10);
                    iconParams.topMargin = appState.dip2px(10);
                    iconParams.bottomMargin = appState.dip2px(10);
                    iconParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    headerIconView.setLayoutParams(iconParams);
                    // Items without a positive icon resource get the named logo drawable, so each
                    // child header always shows an icon.
                    if (item.iconRes > 0) {
                        headerIconView.setImageResource(item.iconRes);
                        headerIconView.setVisibility(View.VISIBLE);
                    } else {
                        headerIconView.setImageResource(StringUtils.getDrawableId(
                                AppConfig.appContext, "tzt_logo"));
                        headerIconView.setVisibility(View.VISIBLE);
                    }

                    // gridHeader
                    TextView headerView = new TextView(parentLayout.getContext());
                    LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    // Weight 1 gives the label all the space left in the row, which pushes the
                    // arrow image to the right edge.
                    viewParams.leftMargin = appState.dip2px(15);
                    viewParams.weight = 1;
                    headerView.setLayoutParams(viewParams);
                    headerView.setTextColor(-6316129);
                    headerView.setTextSize(appState.fontSize);
                    headerView.setGravity(Gravity.CENTER_VERTICAL);
                    headerView.setText(item.text1);
                    // 右箭头
                    ImageView rightArrowView = new ImageView(rowLayout.getContext());
                    viewParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    viewParams.rightMargin = appState.dip2px(20);
                    viewParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    rightArrowView.setLayoutParams(viewParams);
                    rightArrowView.setImageResource(StringUtils.getDrawableId(
                            AppConfig.appContext, "tzt_gridlistitem_arrow"));

                    // The container for this child's own children starts empty and GONE, and stays
                    // that way unless the item says it has children and supplies them.
                    LinearLayout childroot = new LinearLayout(parentLayout.getContext());
                    childroot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    childroot.setOrientation(LinearLayout.VERTICAL);
                    if (AppConfig.sysConfig.platformType != 2800) {
                        childroot.setBackgroundColor(-15066598);
                    }
                    // The tag is the item's childTag object, not the item, which keeps this
                    // container apart from the header row above.
                    childroot.setTag(item.childTag);
                    childroot.removeAllViews();
                    childroot.setVisibility(View.GONE);

                    // Both hasChildren and a non-null children list are required. The recursion
                    // goes as deep as the data nests, and expanded only controls visibility; the
                    // views are built either way.
                    if (item.hasChildren && item.children != null) {
                        fillChildRows(childroot, item.children);
                        if (item.expanded) {
                            childroot.setVisibility(View.VISIBLE);
                        } else {
                            childroot.setVisibility(View.GONE);
                        }
                    }

                    rootLayout.addView(headerIconView);
                    rootLayout.addView(headerView);
                    rootLayout.addView(rightArrowView);
                    rowLayout.addView(rootLayout);
                    rowLayout.addView(childroot);

                    // A 1px divider whose colour also depends on whether the platform type is
                    // 2800.
                    ImageView lineView = new ImageView(rowLayout.getContext());
                    lineView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    if (AppConfig.sysConfig.platformType != 2800) {
                        lineView.setBackgroundColor(Color.parseColor("#333333"));
                    } else {
                        lineView.setBackgroundColor(Color.parseColor("#474747"));
                    }

                    // The divider is added before the row, so each child row has a line above it,
                    // the first one included.
                    parentLayout.addView(lineView);
                    parentLayout.addView(rowLayout);
                }
            }
        }
    }

    /**
     * 周期列表
     */
    private View getPeriodView(int position, View convertView, ViewGroup parent) {
        // Period-validity row with three centred text columns. It follows the adapter's holder
        // pattern: inflate and look up views only when no recycled view is given, otherwise reuse
        // the holder kept in the tag.
        ThreeTextHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(StringUtils.getLayoutId(inflater.getContext(),
                    "tzt_queryperiodvalidity_items"), null);
            holder = new ThreeTextHolder();
            holder.firstText = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_querytext"));
            holder.secondText = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_querytext2"));
            holder.thirdText = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_querytext3"));

            convertView.setTag(holder);
        } else {
            // A recycled view always came from this same builder because viewType is fixed, so its
            // tag is a ThreeTextHolder.
            holder = (ThreeTextHolder) convertView.getTag();
        }

        QuoteItem item = null;
        // When position is at or past the end of the list, the view is returned unchanged, and a
        // recycled view keeps the texts it showed before.
        if (position < items.size()) {
            item = (QuoteItem) items.get(position);

            holder.firstText.setText(item.text1);
            holder.firstText.setTextSize(item.textSize);
            holder.firstText.setTextColor(item.color1);
            holder.firstText.setWidth(item.width1);
            // Each column takes its own text, colour and width from the item's 1, 2 and 3 fields,
            // and all three use the shared textSize.
            holder.firstText.setGravity(Gravity.CENTER);

            holder.secondText.setText(item.text2);
            holder.secondText.setTextSize(item.textSize);
            holder.secondText.setTextColor(item.color2);
            holder.secondText.setWidth(item.width2);
            holder.secondText.setGravity(Gravity.CENTER);

            holder.thirdText.setText(item.text3);
            holder.thirdText.setTextSize(item.textSize);
            holder.thirdText.setTextColor(item.color3);
            holder.thirdText.setWidth(item.width3);
            holder.thirdText.setGravity(Gravity.CENTER);

        }
        return convertView;
    }

    // 产生带点小图标的
    public SpannableString withPointIcon(String text) {
        // Looks for the first black-square character U+25A0; text must not be null.
        int index = text.indexOf("\u25A0");

        SpannableString ss = new SpannableString(text);

        // The image span covers character 0 only. For "■ Title" that is the square itself, which
        // the drawable then replaces on screen.
        if (index >= 0) {
            // The drawable is looked up by name at each call. When the id is not positive, no span
            // is added and the plain text is returned.
            int iImgID = StringUtils.getDrawableId(AppConfig.appContext, "tzt_infolist_point");

            if (iImgID > 0) {
                ImageSpan span = new ImageSpan(AppConfig.appContext, iImgID);
                ss.setSpan(span,
                        0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        return ss;
    }

    /**
     * 三列文本列表
     */
    public View getPlainTextView(int position, View convertView, ViewGroup parent) {
        // Three-column text row that shows text3, text4 and text5 of the item, not text1 and
        // text2.
        ThreeTextHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(StringUtils.getLayoutId(inflater.getContext(),
                    "tzt_dgscyyb_listview_items"), null);
            holder = new ThreeTextHolder();
            holder.firstText = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_querytext"));
            holder.secondText = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_querytext2"));
            holder.thirdText = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_querytext3"));
            convertView.setTag(holder);
        } else {
            holder = (ThreeTextHolder) convertView.getTag();
        }

        QuoteItem item = null;
        if (position < items.size()) {
            item = (QuoteItem) items.get(position);
            // trim() is called on all three texts, so each one must be non-null.
            holder.firstText.setText(item.text3.trim());
            holder.firstText.setTextSize(item.textSize);
            holder.secondText.setText(item.text4.trim());
            holder.secondText.setTextSize(item.textSize);
            holder.thirdText.setText(item.text5.trim());
            holder.thirdText.setTextSize(item.textSize);

            // A new listener is made on each bind so that it refers to the current item and not to
            // the item the recycled view showed first.
            convertView.setOnClickListener(new ItemClickListener(this, item));
        }
        return convertView;
    }

    //移除自选股
    public synchronized void removeStock(QuoteItem item, int iPos) {
        // Removes the row's stock from both the adapter list and the global user stock store. It
        // is synchronized on the adapter, like addStock, so the two calls do not interleave. The
        // iPos argument is not read.
        if (this.items != null) {
            // The entry is built from text1, text2 and stockType, the same fields getUserStockView
            // shows for the row.
            StockEntry stock = new StockEntry(item.text1, item.text2, item.stockType);
            // The current membership is checked first and passed to updateUserStock together with
            // the entry.
            boolean flag = this.appState.containsUserStock(stock);
            this.appState.updateUserStock(flag, stock);
            // Removal uses List.remove(Object), which matches by equals and not by position, so
            // the first equal element is the one removed.
            this.items.remove(item);
            // The list is refreshed before AppConfig is told that the user stocks changed.
            this.notifyDataSetChanged();
            AppConfig.getInstance().onUserStocksChanged();
        }
    }

    public void setItems(List items) {
        // Does not call notifyDataSetChanged; the caller must do that for a visible list to
        // redraw.
        this.items = items;
        // Every replacement list gets a new, empty icon cache of matching length, so cached icons
        // from the old list are not reused at positions that now hold other items.
        iconCache = new Drawable[this.items.size()];
    }

    /**
     * 自选股列表
     */
    public View getUserStockView(int position, View convertView, ViewGroup parent) {
        // User-stock editing row with a delete icon, name and code texts, and a move icon.
        UserStockHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(StringUtils.getLayoutId(inflater.getContext(),
                    "tzt_userstock_listview_items"), null);
            holder = new UserStockHolder();
            holder.deleteIcon = (ImageView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_del_userstock_icon"));
            // The delete listener is attached once at inflation and gets only the adapter, so it
            // is not rebound when the view is reused for another position.
            holder.deleteIcon.setOnClickListener(new DeleteStockListener(this));

            holder.nameText = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_userstock_text"));
            holder.codeText = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_userstock_text2"));

            holder.moveIcon = (ImageView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_move_userstock_icon"));
            convertView.setTag(holder);
        } else {
            holder = (UserStockHolder) convertView.getTag();
        }

        QuoteItem item = null;
        if (position < items.size()) {
            item = (QuoteItem) items.get(position);
            // The minimum height is applied only when positive; otherwise a recycled view keeps
            // any minimum it got before.
            if (item.height > 0) {
                convertView.setMinimumHeight(item.height);
            }

            // Setting both the minimum and maximum width to width5 fixes the icon at that width.
            // The move icon below uses the same value.
            holder.deleteIcon.setMinimumWidth(item.width5);
            holder.deleteIcon.setMaxWidth(item.width5);

            // Both texts are trimmed, so text1 and text2 must be non-null, and both use width3.
            holder.nameText.setText(item.text1.trim());
            holder.nameText.setTextSize(item.textSize);
            holder.nameText.setWidth(item.width3);
            holder.codeText.setText(item.text2.trim());
            holder.codeText.setTextSize(item.textSize);
            holder.codeText.setWidth(item.width3);

            holder.moveIcon.setMinimumWidth(item.width5);
            holder.moveIcon.setMaxWidth(item.width5);

        }
        return convertView;
    }

    // 增加自选股操作
    public synchronized void addStock(QuoteItem item, int iDest) {
        // Inserts the stock into the global user stock store and the item into the adapter list at
        // iDest, then saves the store. Nothing happens when items is null.
        if (items != null) {
            try {
                StockEntry stock = new StockEntry(item.text1, item.text2, item.stockType);

                // A destination at or past the end of the store appends: with 3 stored stocks,
                // iDest 3 or 7 adds at index 3. Smaller values insert at iDest and shift the rest
                // down.
                if (iDest >= AppConfig.userStocks.size()) {
                    AppConfig.userStocks.add(stock);
                } else {
                    AppConfig.userStocks.insertElementAt(stock, iDest);
                }

                // List.add(index, item) requires 0 ≤ iDest ≤ items.size(). This step runs after
                // the store is already changed, and any exception in the try block is caught and
                // ignored, so earlier steps stay as they are.
                items.add(iDest, item);
                this.notifyDataSetChanged();
                // The whole user stock store is saved through AppConfig after the view refresh.
                AppConfig.getInstance().saveStockList(AppConfig.userStocks, 25, false);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 三列文本列表
     */
    public View getStockRowView(int position, View convertView, ViewGroup parent) {
        // Uses the same layout as getPeriodView, but only the middle column is centred here; the
        // first and third keep the gravity of the layout.
        ThreeTextHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(StringUtils.getLayoutId(inflater.getContext(),
                    "tzt_queryperiodvalidity_items"), null);
            holder = new ThreeTextHolder();
            holder.firstText = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_querytext"));
            holder.secondText = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_querytext2"));
            holder.thirdText = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_querytext3"));
            convertView.setTag(holder);
        } else {
            holder = (ThreeTextHolder) convertView.getTag();
        }

        QuoteItem item = null;
        if (position < items.size()) {
            item = (QuoteItem) items.get(position);

            holder.firstText.setText(item.text1);
            holder.firstText.setTextSize(item.textSize);
            holder.firstText.setTextColor(item.color1);
            holder.firstText.setWidth(item.width1);

            holder.secondText.setText(item.text2);
            holder.secondText.setTextSize(item.textSize);
            holder.secondText.setTextColor(item.color2);
            holder.secondText.setWidth(item.width2);
            holder.secondText.setGravity(Gravity.CENTER);

            holder.thirdText.setText(item.text3);
            holder.thirdText.setTextSize(item.textSize);
            holder.thirdText.setTextColor(item.color3);
            holder.thirdText.setWidth(item.width3);

        }
        return convertView;
    }

    /**
     * 绿色软件使用
     */
    public View getGreenSoftwareView(int position, View convertView,
                                     ViewGroup parent) {

        // Inflates a new row on every call and ignores convertView, so these rows are never
        // recycled and the holder in the tag is never read back.
        View v = inflater.inflate(StringUtils.getLayoutId(inflater.getContext(),
                "tzt_greensoftware_listitem"), null);

        MenuItemHolder holder = new MenuItemHolder(this);
        holder.icon = (ImageView) v.findViewById(StringUtils.getViewId(AppConfig.appContext, "tzt_greensoft_icon"));
        holder.nameText = (TextView) v.findViewById(StringUtils.getViewId(AppConfig.appContext,
                "tzt_greensoft_name"));
        holder.introText = (TextView) v.findViewById(StringUtils.getViewId(AppConfig.appContext,
                "tzt_greensoft_intro"));

        v.setTag(holder);

        QuoteItem item = null;
        if (position < items.size()) {
            item = (QuoteItem) this.items.get(position);

            Drawable cachedImage = null;
            // text5 is the image source. A load starts only when the cache slot for this position
            // is empty, and the callback gets the adapter and the position.
            if (iconCache[position] == null) {
                imageLoader = new AsyncImageLoader();
                cachedImage = imageLoader.loadDrawable(item.text5, holder.icon,
                        new ImageLoadCallback(this, position));
            }

            // A cached drawable takes precedence. Otherwise a non-null drawable returned by the
            // loader is shown at once, and a null return leaves the image from the layout.
            if (iconCache[position] != null) {
                holder.icon.setImageDrawable(iconCache[position]);
            } else {
                if (cachedImage != null) {
                    holder.icon.setImageDrawable(cachedImage);
                }
            }

            holder.nameText.setText(item.text1);
            holder.introText.setText(item.text3);
        }
        return v;
    }


    /**
     * 明细列表
     */
    public View getDetailView(int position, View convertView, ViewGroup parent) {
        // Tick-detail row: time, price and volume texts plus an up/down arrow image.
        DetailHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(StringUtils.getLayoutId(inflater.getContext(),
                    "tzt_detail_listview_items"), null);
            holder = new DetailHolder();
            holder.timeText = (TextView) convertView.findViewById(StringUtils.getViewId(
                    AppConfig.appContext, "tzt_time_text"));
            holder.priceText = (TextView) convertView.findViewById(StringUtils.getViewId(
                    AppConfig.appContext, "tzt_price_text2"));
            holder.volumeText = (TextView) convertView.findViewById(StringUtils.getViewId(
                    AppConfig.appContext, "tzt_volume_text3"));
            holder.arrowImage = (ImageView) convertView.findViewById(StringUtils.getViewId(
                    AppConfig.appContext, "tzt_updowmarrow_image"));

            convertView.setTag(holder);
        } else {
            holder = (DetailHolder) convertView.getTag();
        }

        QuoteItem item = null;
        if (position < items.size()) {
            item = (QuoteItem) items.get(position);

            // The time column uses the item's 3 fields: text3, color3 and width3.
            holder.timeText.setText(item.text3);
            holder.timeText.setTextSize(item.textSize);
            holder.timeText.setTextColor(item.color3);
            holder.timeText.setWidth(item.width3);

            // When both text4 and text5 are empty, the price and volume columns are hidden.
            // Otherwise both are filled and set visible again, so a recycled row hidden earlier
            // shows them once more, and the arrow takes the item's iconRes.
            if (StringUtils.isEmpty(item.text4) && StringUtils.isEmpty(item.text5)) {
                holder.priceText.setVisibility(View.GONE);
                holder.volumeText.setVisibility(View.GONE);
            } else {
                holder.priceText.setText(item.text4);
                holder.priceText.setTextSize(item.textSize);
                holder.priceText.setTextColor(item.color4);
                holder.priceText.setGravity(Gravity.CENTER);
                holder.priceText.setVisibility(View.VISIBLE);
                holder.priceText.setWidth(item.width4);

                holder.volumeText.setVisibility(View.VISIBLE);
                holder.volumeText.setText(item.text5);
                holder.volumeText.setTextSize(item.textSize);
                holder.volumeText.setTextColor(item.color5);
                holder.volumeText.setWidth(item.width5);

                holder.arrowImage.setImageResource(item.iconRes);
            }
        }
        return convertView;
    }

    /**
     * 紧凑型明细列表
     */
    public View getCompactDetailView(int position, View convertView,
                                     ViewGroup parent) {
        // Uses the same layout as getDetailView, but the time column is left-aligned with a 10dp
        // inset and the arrow is always hidden.
        DetailHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(StringUtils.getLayoutId(inflater.getContext(),
                    "tzt_detail_listview_items"), null);
            holder = new DetailHolder();
            holder.timeText = (TextView) convertView.findViewById(StringUtils.getViewId(
                    AppConfig.appContext, "tzt_time_text"));
            holder.priceText = (TextView) convertView.findViewById(StringUtils.getViewId(
                    AppConfig.appContext, "tzt_price_text2"));
            holder.volumeText = (TextView) convertView.findViewById(StringUtils.getViewId(
                    AppConfig.appContext, "tzt_volume_text3"));
            holder.arrowImage = (ImageView) convertView.findViewById(StringUtils.getViewId(
                    AppConfig.appContext, "tzt_updowmarrow_image"));

            convertView.setTag(holder);
        } else {
            holder = (DetailHolder) convertView.getTag();
        }

        QuoteItem item = null;
        if (position < items.size()) {
            item = (QuoteItem) items.get(position);

            holder.timeText.setText(item.text3);
            holder.timeText.setTextSize(item.textSize);
            holder.timeText.setTextColor(item.color3);
            holder.timeText.setGravity(Gravity.CENTER_VERTICAL
                    | Gravity.LEFT);
            holder.timeText.setPadding(appState.dip2px(10), 0, 0, 0);

            // Only text5 decides here: when it is empty, price and volume are hidden, and
            // otherwise the volume text is filled right-aligned with a 10dp right inset.
            if (StringUtils.isEmpty(item.text5)) {
                holder.priceText.setVisibility(View.GONE);
                holder.volumeText.setVisibility(View.GONE);
            } else {
                // The price column is made visible here, but no text is set on it in this builder.
                holder.priceText.setVisibility(View.VISIBLE);

                holder.volumeText.setText(item.text5);
                holder.volumeText.setTextSize(item.textSize);
                holder.volumeText.setTextColor(item.color5);
                holder.volumeText.setGravity(Gravity.CENTER_VERTICAL
                        | Gravity.RIGHT);
                holder.volumeText.setPadding(0, 0, appState.dip2px(10), 0);

                holder.volumeText.setVisibility(View.VISIBLE);
            }

            // Runs for every row in range, so the compact layout never shows the arrow.
            holder.arrowImage.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 手机行情列表
     */
    public View getPhoneQuoteView(int position, View convertView, ViewGroup parent) {
        // Five-column phone quote row. Each column N takes textN, colorN and widthN from the item,
        // with the shared textSize.
        FiveTextHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(StringUtils.getLayoutId(inflater.getContext(),
                    "tzt_phonequote_listview_items"), null);
            holder = new FiveTextHolder();
            holder.firstText = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_time_text"));
            holder.secondText = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_price_text2"));
            holder.thirdText = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_volume_text3"));
            holder.fourthText = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_volume_text4"));
            holder.fifthText = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_volume_text5"));
            convertView.setTag(holder);
        } else {
            holder = (FiveTextHolder) convertView.getTag();
        }

        QuoteItem item = null;
        if (position < items.size()) {
            item = (QuoteItem) items.get(position);

            holder.firstText.setText(item.text1);
            holder.firstText.setTextSize(item.textSize);
            holder.firstText.setTextColor(item.color1);
            holder.firstText.setWidth(item.width1);

            holder.secondText.setText(item.text2);
            holder.secondText.setTextSize(item.textSize);
            holder.secondText.setTextColor(item.color2);
            holder.secondText.setWidth(item.width2);

            holder.thirdText.setText(item.text3);
            holder.thirdText.setTextSize(item.textSize);
            holder.thirdText.setTextColor(item.color3);
            holder.thirdText.setWidth(item.width3);

            holder.fourthText.setText(item.text4);
            holder.fourthText.setTextSize(item.textSize);
            holder.fourthText.setTextColor(item.color4);
            holder.fourthText.setWidth(item.width4);

            holder.fifthText.setText(item.text5);
            holder.fifthText.setTextSize(item.textSize);
            holder.fifthText.setTextColor(item.color5);
            holder.fifthText.setWidth(item.width5);

            // Only row 0 changes alignment, and only when the list has at least as many rows as
            // the first entry of StringUtils.levelTitles. Column 2 is then left-aligned and column
            // 4 right-aligned.
            if (position == 0 && items.size() >= StringUtils.levelTitles[0].length) {
                holder.secondText.setGravity(Gravity.LEFT);
                holder.fourthText.setGravity(Gravity.RIGHT);
            }
        }
        return convertView;
    }

    /**
     * 综合菜单
     */
    public View getMenuView(int position, View convertView, ViewGroup parent) {
        // General menu row. v is set in both branches: a new inflation with a fresh holder, or the
        // recycled view with its tag.
        View v = null;
        MenuItemHolder holder;

        if (convertView == null) {
            v = inflater.inflate(StringUtils.getLayoutId(inflater.getContext(),
                    "tzt_commonhqmenu_listview_items"), null);
            holder = new MenuItemHolder(this);

            holder.icon = (ImageView) v.findViewById(StringUtils.getViewId(AppConfig.appContext, "tzt_icon"));
            holder.nameText = (TextView) v.findViewById(StringUtils.getViewId(AppConfig.appContext, "tzt_text"));
            ImageView ivRight = (ImageView) v.findViewById(StringUtils.getViewId(AppConfig.appContext, "tzt_arrow"));
            // The arrow view is optional in the layout. When it is missing, holder.arrowImage
            // stays null, and the check further down skips setting it.
            if (ivRight != null) {
                holder.arrowImage = ivRight;
            }
            v.setTag(holder);
        } else {
            holder = (MenuItemHolder) convertView.getTag();
            v = convertView;
        }

        QuoteItem item = null;
        if (position < items.size()) {
            item = (QuoteItem) items.get(position);

            // Applied even when height is 0, which removes a minimum height a recycled row had
            // before. Only the left padding comes from the item; the other sides are set to zero.
            v.setMinimumHeight(item.height);
            v.setPadding(item.paddingLeft, 0, 0, 0);
            // A positive background resource takes precedence over backgroundColor, which is used
            // only when there is no resource.
            if (item.backgroundRes > 0) {
                v.setBackgroundResource(item.backgroundRes);
            } else {
                v.setBackgroundColor(item.backgroundColor);
            }

            // An item with no positive icon resource hides the icon with GONE, so the name text
            // takes its space.
            if (item.iconRes > 0) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(item.iconRes);
            } else {
                holder.icon.setVisibility(View.GONE);
            }

            holder.nameText.setText(item.text1);
            holder.nameText.setTextSize(item.textSize);
            holder.nameText.setTextColor(item.color1);
            holder.nameText.setWidth(item.width1);

            // The arrow image changes only when the view exists and arrowRes is positive;
            // otherwise a recycled row keeps its earlier arrow.
            if (holder.arrowImage != null && item.arrowRes > 0) {
                holder.arrowImage.setImageResource(item.arrowRes);
            }
        }

        ((LinearLayout) v)
                .setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Together with the descendant-focus block on the line before, which casts the root to
        // LinearLayout, this keeps the row and its children from taking focus. In a ListView,
        // focusable children stop item clicks from reaching the list.
        v.setFocusable(false);
        v.setFocusableInTouchMode(false);

        return v;
    }

    /**
     * 技术设置
     */
    public View getSettingView(int position, View convertView, ViewGroup parent) {
        // Single-text settings row, whose text may start with the point icon.
        SingleTextHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(StringUtils.getLayoutId(inflater.getContext(),
                    "tzt_techsetting_listview_items"), null);
            holder = new SingleTextHolder();
            holder.text = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_text"));
            convertView.setTag(holder);
        } else {
            holder = (SingleTextHolder) convertView.getTag();
        }

        QuoteItem item = null;
        if (position < items.size()) {
            item = (QuoteItem) items.get(position);

            // The height rule needs existing layout params: a positive item height sets a fixed
            // height, and otherwise the row gets AppConfig's minimum row height. With null params,
            // neither is applied.
            ViewGroup.LayoutParams params = holder.text.getLayoutParams();
            if (params != null) {
                if (item.height > 0) {
                    params.height = item.height;
                    holder.text.setLayoutParams(params);
                } else {
                    holder.text.setMinHeight(AppConfig.getInstance().getRowMinHeight());
                }
            }

            // 增加小图标
            holder.text.setText(withPointIcon(item.text1));
            holder.text.setTextSize(item.textSize);
            holder.text.setTextColor(item.color1);
            // Multi-line text is allowed, so long entries wrap instead of being cut to one line.
            holder.text.setSingleLine(false);
            // The background colour goes on the whole row, not only on the text view.
            convertView.setBackgroundColor(item.backgroundColor);
            holder.text.setGravity(Gravity.LEFT
                    | Gravity.CENTER_VERTICAL);
        }
        return convertView;
    }

    /**
     * 资讯中心菜单列表
     */
    public View getInfoMenuView(int position, View convertView, ViewGroup parent) {
        // Information-centre menu row with a loaded icon, name, intro and a selectable marker.
        // Like getGreenSoftwareView, it inflates on every call and ignores convertView.
        View v = null;
        InfoMenuHolder holder;

        v = inflater.inflate(StringUtils.getLayoutId(inflater.getContext(),
                "tzt_infocentermenu_listitem_items"), null);
        holder = new InfoMenuHolder(this);
        holder.icon = (ImageView) v.findViewById(StringUtils.getViewId(AppConfig.appContext,
                "tzt_infocentermenu_icon"));
        holder.nameText = (TextView) v.findViewById(StringUtils.getViewId(AppConfig.appContext,
                "tzt_infocentermenu_name"));
        holder.introText = (TextView) v.findViewById(StringUtils.getViewId(AppConfig.appContext,
                "tzt_infocentermenu_intro"));
        holder.selectIcon = (ImageView) v.findViewById(StringUtils.getViewId(AppConfig.appContext,
                "tzt_infocentermenu_select"));
        v.setTag(holder);

        QuoteItem item = null;
        if (position < items.size()) {
            item = (QuoteItem) this.items.get(position);

            Drawable cachedImage = null;
            // text1 is the image source here, while text2 is the name and text3 the intro.
            if (iconCache[position] == null) {
                imageLoader = new AsyncImageLoader();
                cachedImage = imageLoader.loadDrawable(item.text1, holder.icon,
                        new MenuIconCallback(this, position));
            }

            if (iconCache[position] != null) {
                holder.icon.setImageDrawable(iconCache[position]);
            } else {
                if (cachedImage != null) {
                    holder.icon.setImageDrawable(cachedImage);
                }
            }

            // The icon view is made visible even when no drawable is set on it yet.
            holder.icon.setVisibility(View.VISIBLE);

            holder.nameText.setText(item.text2);
            holder.nameText.setTextSize(item.textSize);
            holder.nameText.setWidth(item.width2);

            holder.introText.setText(item.text3);
            // The intro uses subTextSize, the name uses textSize, and both texts share width2.
            holder.introText.setTextSize(item.subTextSize);
            holder.introText.setWidth(item.width2);

            // With a positive iconRes, the marker shows that drawable and gets a listener bound to
            // this item and position. Otherwise it shows the blank drawable with no listener,
            // which holds because each row is a fresh inflation.
            if (item.iconRes > 0) {
                holder.selectIcon.setBackgroundResource(item.iconRes);
                holder.selectIcon.setOnClickListener(new MenuSelectListener(this, item, position));
            } else {
                holder.selectIcon.setBackgroundResource(StringUtils.getDrawableId(v
                        .getContext(), "tzt_blank"));
            }
            v.setBackgroundColor(item.backgroundColor);
        }
        return v;
    }

    /**
     * 资讯中心信息列表
     */
    public View getInfoView(int position, View convertView, ViewGroup parent) {
        // Information list row: a title that is truncated to fit, a time text, and an optional
        // action icon.
        InfoHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(StringUtils.getLayoutId(inflater.getContext(),
                    "tzt_infocenterinfo_listview_items"), null);
            holder = new InfoHolder();
            holder.titleText = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_infocenterinfo_title"));
            holder.timeText = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_infocenterinfo_time"));
            holder.actionIcon = (ImageView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_infocentermenu_download"));
            convertView.setTag(holder);
        } else {
            holder = (InfoHolder) convertView.getTag();
        }

        QuoteItem item = null;
        if (position < items.size()) {
            item = (QuoteItem) items.get(position);

            // A positive iconRes shows the action icon. A click listener is added only when
            // iconRes equals the id of the named delete-box drawable; any other icon has its
            // listener cleared, so a recycled row cannot keep the handler of the item it showed
            // before.
            if (item.iconRes > 0) {
                holder.actionIcon.setVisibility(View.VISIBLE);// 设置删除图片可见
                holder.actionIcon.setImageResource(item.iconRes);
                int iImgId = StringUtils.getDrawableId(convertView
                        .getContext(), "tzt_delbox_up");
                if (item.iconRes == iImgId) {// 监听点击事件
                    holder.actionIcon.setOnClickListener(new DownloadClickListener(this, item, position));
                } else {
                    holder.actionIcon.setOnClickListener(null);
                }
            } else {
                holder.actionIcon.setVisibility(View.GONE);
            }

            String szTitle = item.text1;

            // The measurer works in pixels: the item's textSize goes through dip2px before
            // measuring.
            TextMeasurer measurer = new TextMeasurer();
            measurer.setTextSize(AppConfig.getInstance().dip2px(
                    item.textSize));

            // 标题超出可用宽度时逐字截断并加省略号
            int iMaxWidth = item.width1 * 2
                    - AppConfig.getInstance().dip2px(170);
            // Example: width1 300 on a 2.0-density screen gives 600 − 340 = 260 px. The loop drops
            // one trailing character at a time until the measured width is 260 or less, then
            // appends "...". Only the title before the ellipsis is measured.
            boolean bChanged = false;
            while (measurer.measureWidth(szTitle) > iMaxWidth) {
                szTitle = szTitle.substring(0, szTitle.length() - 1);
                bChanged = true;
            }

            if (bChanged) {
                szTitle = szTitle + "...";
            }
            // 增加小点图标
            holder.titleText.setText(withPointIcon(szTitle));
            // The point-icon span is added after truncation, so the marker counts toward the
            // measured width only as a character.
            holder.titleText.setTextSize(item.textSize);
            holder.titleText.setWidth(item.width1);
            holder.titleText.setTextColor(item.color1);

            // The time uses the smaller subTextSize and the same width1 as the title.
            holder.timeText.setText(item.text2);
            holder.timeText.setTextSize(item.subTextSize);
            holder.timeText.setWidth(item.width1);

            convertView.setBackgroundColor(item.backgroundColor);
        }
        return convertView;
    }

    /**
     * 文本分隔条
     */
    public View getSettingBarView(int position, View convertView,
                                  ViewGroup parent) {
        // Separator-bar row that reuses the settings layout but centres its text and gives it a
        // fixed height.
        SingleTextHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(StringUtils.getLayoutId(inflater.getContext(),
                    "tzt_techsetting_listview_items"), null);
            holder = new SingleTextHolder();
            holder.text = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_text"));
            convertView.setTag(holder);
        } else {
            holder = (SingleTextHolder) convertView.getTag();
        }

        QuoteItem item = null;
        if (position < items.size()) {
            item = (QuoteItem) items.get(position);
            convertView.setBackgroundColor(item.backgroundColor);

            // The height is set both on the TextView and on its layout params, so the bar is
            // exactly item.height whether or not the params exist.
            holder.text.setHeight(item.height);
            ViewGroup.LayoutParams params = holder.text.getLayoutParams();
            if (params != null) {
                params.height = item.height;
                holder.text.setLayoutParams(params);
            }

            // Here iconRes is a background for the text view, not an icon; zero or less leaves the
            // background unchanged.
            if (item.iconRes > 0) {
                holder.text.setBackgroundResource(item.iconRes);
            }
            holder.text.setText(item.text1);
            holder.text.setTextSize(item.textSize);
            holder.text.setTextColor(item.color1);
            holder.text.setGravity(Gravity.CENTER);
        }
        return convertView;
    }

    /**
     * 分级列表
     */
    public View getGridView(int position, View convertView, ViewGroup parent) {
        // Grid row with an icon, a name, an expand arrow and a container for nested child rows.
        GridItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(StringUtils.getLayoutId(inflater.getContext(),
                    "tzt_gridlistitem"), null);
            holder = new GridItemHolder();

            holder.iconImage = (ImageView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_gridlistitem_img"));
            holder.nameText = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_gridlistitem_name"));
            holder.arrowImage = (ImageView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_gridlistitem_jiantou"));
            holder.childLayout = (LinearLayout) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_gridlistitem_childlayout"));

            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }

        if (position < this.items.size()) {
            // A non-positive iconRes falls back to the named default icon drawable, so the icon is
            // always visible.
            QuoteItem item = (QuoteItem) this.items.get(position);

            // Image
            if (item.iconRes > 0) {
                holder.iconImage.setImageResource(item.iconRes);
                holder.iconImage.setVisibility(View.VISIBLE);
            } else {
                holder.iconImage.setImageResource(StringUtils.getDrawableId(
                        AppConfig.appContext, "tzt_icon"));
                holder.iconImage.setVisibility(View.VISIBLE);
            }

            // Name
            holder.nameText.setText(item.text1);

            // 设置字体大小
            holder.nameText.setTextSize(appState.fontSize);

            // Only a non-null children list counts here; hasChildren is not checked. The nested
            // rows are rebuilt on every bind, and expanded picks the down or right arrow and the
            // container's visibility.
            if (item.children != null) {
                fillChildRows(holder.childLayout, item.children);
                if (item.expanded) {
                    holder.arrowImage.setImageResource(StringUtils.getDrawableId(
                            AppConfig.appContext, "tzt_gridlistitem_arrow_down"));
                    holder.childLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.arrowImage.setImageResource(StringUtils.getDrawableId(
                            AppConfig.appContext, "tzt_gridlistitem_arrow"));
                    holder.childLayout.setVisibility(View.GONE);
                }
            } else {
                // With no children, the item's expanded flag is reset in the data itself, and the
                // container is emptied and hidden.
                item.expanded = false;// 折叠状态
                holder.arrowImage.setImageResource(StringUtils.getDrawableId(
                        AppConfig.appContext, "tzt_gridlistitem_arrow"));
                holder.childLayout.removeAllViews();
                holder.childLayout.setVisibility(View.GONE);
            }
            // Highlighting applies only when the platform type is not 2800. The row at
            // listView.selectedPosition gets one fixed colour and every other row another, so a
            // recycled row never keeps an old highlight.
            if (AppConfig.sysConfig.platformType != 2800) {
                // 高亮当前选中项
                if (position == listView.selectedPosition) {
                    convertView.setBackgroundColor(-6316129);
                } else {
                    convertView.setBackgroundColor(-15066598);
                }
            }
        }

        return convertView;
    }

    /**
     * 股票搜索列表
     */
    public View getStockListView(int position, View convertView, ViewGroup parent) {
        // Stock search row. It reuses InfoHolder: titleText, timeText and actionIcon hold columns
        // one, two and three.
        InfoHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(StringUtils.getLayoutId(inflater.getContext(),
                    "tzt_phone_querystock_list_items"), null);
            holder = new InfoHolder();
            holder.titleText = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_querystock_list_col1"));
            holder.timeText = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_querystock_list_col2"));
            holder.actionIcon = (ImageView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_querystock_list_col3"));

            convertView.setTag(holder);
        } else {
            holder = (InfoHolder) convertView.getTag();
        }

        // The background depends on the row's place in the list. With 3 items, row 0 is header,
        // row 1 centre and row 2 footer. A single item uses the one-line background even though it
        // is both first and last.
        if (position >= 0 && position < items.size()) {
            if (items.size() == 1) {
                convertView.setBackgroundResource(StringUtils.getDrawableId(AppConfig.appContext,
                        "tzt_tablegroupcelloneline"));
            } else if (position == 0) {
                convertView.setBackgroundResource(StringUtils.getDrawableId(AppConfig.appContext,
                        "tzt_tablegroupcellheader"));
            } else if (position == items.size() - 1) {
                convertView.setBackgroundResource(StringUtils.getDrawableId(AppConfig.appContext,
                        "tzt_tablegroupcellfooter"));
            } else {
                convertView.setBackgroundResource(StringUtils.getDrawableId(AppConfig.appContext,
                        "tzt_tablegroupcellcenter"));
            }

            QuoteItem item = (QuoteItem) items.get(position);
            holder.titleText.setText(item.text1);
            holder.titleText.setTextSize(appState.fontSize);

            holder.timeText.setText(item.text2);
            holder.timeText.setTextSize(appState.fontSize);

            // The action icon carries its position as a tag, and new listeners bound to the
            // current item and position are set on the icon and the whole row on each bind.
            holder.actionIcon.setTag(position);
            if (item.iconRes > 0) {
                holder.actionIcon.setVisibility(View.VISIBLE);
                holder.actionIcon.setImageResource(item.iconRes);
            } else {
                holder.actionIcon.setVisibility(View.GONE);
            }
            holder.actionIcon.setOnClickListener(new GridClickListener(this, item, position));
            convertView.setOnClickListener(new RowSelectListener(this, item, position));
        }

        return convertView;
    }

    /**
     * 平板行情列表
     */
    public View getPadQuoteView(int position, View convertView, ViewGroup parent) {
        // Pad quote row. Only the first, third and fifth text views are looked up, so the holder's
        // second and fourth fields stay null and are never used in this builder.
        FiveTextHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(StringUtils.getLayoutId(inflater.getContext(),
                    "tzt_padquote_listview_items"), null);
            holder = new FiveTextHolder();
            holder.firstText = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_time_text"));
            holder.thirdText = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_volume_text3"));
            holder.fifthText = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_volume_text5"));

            convertView.setTag(holder);
        } else {
            holder = (FiveTextHolder) convertView.getTag();
        }

        QuoteItem item = null;
        if (position < items.size()) {
            item = (QuoteItem) items.get(position);

            // Padding is removed only when the list has at least as many rows as the first
            // levelTitles entry; shorter lists keep the layout's padding.
            if (items.size() >= StringUtils.levelTitles[0].length) {
                convertView.setPadding(0, 0, 0, 0);
            }
            // Row type "0" fills all three columns. Row type "1" blanks the middle one. Any other
            // rowType leaves the view as inflated or recycled.
            if (item.rowType == "0")
            {
                holder.firstText.setText(item.text1);
                holder.firstText.setTextSize(item.textSize);
                holder.firstText.setTextColor(item.color1);
                holder.firstText.setWidth(item.width1);

                holder.thirdText.setText(item.text3);
                holder.thirdText.setTextSize(item.textSize);
                holder.thirdText.setTextColor(item.color3);
                holder.thirdText.setWidth(item.width3);
                holder.thirdText.setGravity(Gravity.LEFT);

                holder.fifthText.setText(item.text5);
                holder.fifthText.setTextSize(item.textSize);
                holder.fifthText.setTextColor(item.color5);
                holder.fifthText.setWidth(item.width5);

                // A split-line background marks specific rows. When the list length equals
                // levelTitles[0], the marked rows are those whose text1 is "卖一" or "买五"; when it
                // equals levelTitles[4], they are "卖一" or "买十".
                if (items.size() == StringUtils.levelTitles[0].length && item.text1 != null) {
                    if (item.text1.equals("卖一") || item.text1.equals("买五")) {
                        convertView
                                .setBackgroundResource(StringUtils.getDrawableId(convertView
                                        .getContext(), "tzt_quotesplit"));
                    }
                } else if (items.size() == StringUtils.levelTitles[4].length && item.text1 != null
                        && (item.text1.equals("卖一") || item.text1.equals("买十"))) {
                    convertView
                            .setBackgroundResource(StringUtils.getDrawableId(convertView
                                    .getContext(), "tzt_quotesplit"));
                }
            } else if (item.rowType == "1")
            {
                holder.firstText.setText(item.text1);
                holder.firstText.setTextSize(item.textSize);
                holder.firstText.setTextColor(item.color1);
                holder.firstText.setWidth(item.width1);

                // The middle column is cleared with an empty string and its colour is left
                // unchanged.
                holder.thirdText.setText("");
                holder.thirdText.setTextSize(item.textSize);
                holder.thirdText.setWidth(item.width3);

                holder.fifthText.setText(item.text5);
                holder.fifthText.setTextSize(item.textSize);
                holder.fifthText.setTextColor(item.color5);
                holder.fifthText.setWidth(item.width5);
            }
        }
        return convertView;
    }

    /**
     * 财经列表
     */
    public View getFinanceView(int position, View convertView, ViewGroup parent) {
        // Two-column finance row; each column takes its text, colour and width from the item's
        // matching 1 or 2 fields.
        TwoTextHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(StringUtils.getLayoutId(inflater.getContext(),
                    "tzt_finance_listview_items"), null);
            holder = new TwoTextHolder();
            holder.firstText = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_text"));
            holder.secondText = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_text2"));

            convertView.setTag(holder);
        } else {
            holder = (TwoTextHolder) convertView.getTag();
        }

        QuoteItem item = null;
        if (position < items.size()) {
            item = (QuoteItem) items.get(position);

            // The height is applied only when positive, and only to the first text.
            if (item.height > 0) {
                holder.firstText.setHeight(item.height);
            }
            holder.firstText.setText(item.text1);
            holder.firstText.setTextSize(item.textSize);
            holder.firstText.setTextColor(item.color1);
            holder.firstText.setWidth(item.width1);

            holder.secondText.setText(item.text2);
            holder.secondText.setTextSize(item.textSize);
            holder.secondText.setTextColor(item.color2);
            holder.secondText.setWidth(item.width2);
        }
        return convertView;
    }

    /**
     * 简单行情列表
     */
    public View getPhoneQuoteCompactView(int position, View convertView,
                                         ViewGroup parent) {
        // Uses the same layout as getPhoneQuoteView, but all four visible columns are centred and
        // the fifth is always hidden.
        FiveTextHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(StringUtils.getLayoutId(inflater.getContext(),
                    "tzt_phonequote_listview_items"), null);
            holder = new FiveTextHolder();
            holder.firstText = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_time_text"));
            holder.secondText = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_price_text2"));
            holder.thirdText = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_volume_text3"));
            holder.fourthText = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_volume_text4"));
            holder.fifthText = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_volume_text5"));
            convertView.setTag(holder);
        } else {
            holder = (FiveTextHolder) convertView.getTag();
        }

        QuoteItem item = null;
        if (position < items.size()) {
            item = (QuoteItem) items.get(position);

            if (item.height > 0) {
                holder.firstText.setHeight(item.height);
            }

            holder.firstText.setText(item.text1);
            holder.firstText.setTextSize(item.textSize);
            holder.firstText.setTextColor(item.color1);
            holder.firstText.setWidth(item.width1);
            holder.firstText.setGravity(Gravity.CENTER);

            holder.secondText.setText(item.text2);
            holder.secondText.setTextSize(item.textSize);
            holder.secondText.setTextColor(item.color2);
            holder.secondText.setWidth(item.width2);
            holder.secondText.setGravity(Gravity.CENTER);

            holder.thirdText.setText(item.text3);
            holder.thirdText.setTextSize(item.textSize);
            holder.thirdText.setTextColor(item.color3);
            holder.thirdText.setWidth(item.width3);
            holder.thirdText.setGravity(Gravity.CENTER);

            holder.fourthText.setText(item.text4);
            holder.fourthText.setTextSize(item.textSize);
            holder.fourthText.setTextColor(item.color4);
            holder.fourthText.setWidth(item.width4);
            holder.fourthText.setGravity(Gravity.CENTER);

            holder.fifthText.setVisibility(View.GONE);

            // Only values of zero or more are applied. An ARGB int whose alpha is 0x80 or higher
            // is negative, so for example opaque white, -1, is skipped and the layout background
            // stays.
            if (item.backgroundColor >= 0) {
                convertView.setBackgroundColor(item.backgroundColor);
            }
        }
        return convertView;
    }

    /**
     * 财经列表（第二列左对齐）
     */
    public View getFinanceCompactView(int position, View convertView,
                                      ViewGroup parent) {
        // Same as getFinanceView except that the second column is left-aligned.
        TwoTextHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(StringUtils.getLayoutId(inflater.getContext(),
                    "tzt_finance_listview_items"), null);
            holder = new TwoTextHolder();
            holder.firstText = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_text"));
            holder.secondText = (TextView) convertView.findViewById(StringUtils.getViewId(AppConfig.appContext,
                    "tzt_text2"));

            convertView.setTag(holder);
        } else {
            holder = (TwoTextHolder) convertView.getTag();
        }

        QuoteItem item = null;
        if (position < items.size()) {
            item = (QuoteItem) items.get(position);

            if (item.height > 0) {
                holder.firstText.setHeight(item.height);
            }
            holder.firstText.setText(item.text1);
            holder.firstText.setTextSize(item.textSize);
            holder.firstText.setTextColor(item.color1);
            holder.firstText.setWidth(item.width1);

            holder.secondText.setText(item.text2);
            holder.secondText.setTextSize(item.textSize);
            holder.secondText.setTextColor(item.color2);
            holder.secondText.setWidth(item.width2);
            holder.secondText.setGravity(Gravity.LEFT);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With no list, the boxed Integer 0 is returned instead of an element, so callers cannot
        // assume the result is a QuoteItem.
        return items != null ? items.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids move when addStock or removeStock shifts rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = null;
        // viewType picks the builder. Codes are grouped by the row style they share, and any code
        // not listed falls through to getMenuView.
        switch (viewType) {
            case 1000:
            case 1006:
            case 1061:
            case 1062:
            case 1115:
            case 1287:
            case 1288:
            case 1289:
            case 1290:
            case 1291:
            case 1292:
            case 1293:
            case 1900:
            case 1905:
            case 1906:
            case 1907:
            case 2101:
            case 2102:
            case 2129:
            case 2134:
            case 2500:
            case 2536:
            case 2600:
            case 2601:
            case 2620:
            case 2650:
            case 3011:
            case 3515:
            case 4000:
            case 4019:
            case 4045:
            case 4046:
            case 4047:
            case 4048:
            case 4072:
            case 4073:
            case 4101:
            case 4120:
            case 4140:
            case 4151:
            case 4251:
            case 4263:
            case 4354:
            case 4379:
            case 4451:
            case 4611:
            case 4631:
            case 4651:
            case 4671:
            case 4692:
            case 4700:
            case 20001:
                result = getGridView(position, convertView, parent);
                break;
            case 1002:
            case 1251:
                // The same codes build a phone or a pad quote row depending on AppConfig's isPhone
                // flag.
                if (AppConfig.sysConfig.isPhone)    //手机
                {
                    result = getPhoneQuoteView(position, convertView, parent);
                } else                    //PAD
                {
                    result = getPadQuoteView(position, convertView, parent);
                }
                break;
            case 1012:
            case 1218:
                // listStyle 0 on the host view's params selects the information row; any other
                // value selects the settings row.
                if (listView.hostView.viewParams.listStyle == 0) {
                    result = getInfoView(position, convertView, parent);
                } else {
                    result = getSettingView(position, convertView, parent);
                }
                break;
            case 1013:
            case 1021:
            case 1210:
            case 1214:
            case 1215:
            case 1216:
            case 1217:
            case 1511:
            case 1528:
                result = getSettingView(position, convertView, parent);
                break;
            case 1020:
            case 1249:
                result = getDetailView(position, convertView, parent);
                break;
            case 1024:
                result = getCompactDetailView(
                        position, convertView, parent);
                break;
            case 1025:
                result = getFinanceView(position, convertView, parent);
                break;
            case 1068:
                result = getPlainTextView(position,
                        convertView, parent);
                break;
            case 1107:
                result = getStockListView(position, convertView, parent);
                break;
            case 1150:
                result = getInfoMenuView(position, convertView, parent);
                break;
            case 1151:
            case 1154:
            case 1155:
                result = getInfoView(position,
                        convertView, parent);
                break;
            case 1200:
                // Code 1200 builds grid rows on platform type 2800 and menu rows elsewhere.
                if (AppConfig.sysConfig.platformType == 2800) {//pad
                    result = getGridView(position, convertView, parent);
                } else {
                    result = getMenuView(
                            position, convertView, parent);
                }
                break;
            case 1284:
                result = getStockRowView(position,
                        convertView, parent);
                break;
            case 1285:
            case 1286:
                result = getGreenSoftwareView(position, convertView, parent);
                break;
            case 1518:
                result = getUserStockView(position, convertView, parent);
                break;
            case 1529:
            case 1530:
            case 1537:
            case 1542:
            case 1550:
            case 1551:
            case 1552:
            case 1553:
            case 1554:
            case 1555:
            case 1556:
            case 1557:
            case 1558:
            case 1559:
            case 1560:
            case 1944:
                // One global flag decides whether this whole group of codes uses information rows
                // or settings rows.
                result = AppConfig.sysConfig.useInfoList ? getInfoView(position, convertView, parent)
                        : getSettingView(position, convertView, parent);
                break;
            case 1538:
            case 1539:
                result = getSettingBarView(position,
                        convertView, parent);
                break;
            case 1965:
                result = getPeriodView(position, convertView, parent);
                break;
            case 2008:
                result = getPhoneQuoteCompactView(
                        position, convertView, parent);
                break;
            case 2115:
            case 4042:
                result = getFinanceCompactView(position,
                        convertView, parent);
                break;
            default:
                result = getMenuView(position, convertView, parent);
                break;
        }
        return result;
    }

}

package com.norlelor.video.app.epg.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.android.arouter.facade.annotation.ParamsType;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.norlelor.video.app.epg.ui.search.adapter.FullKeyboardAdapter;
import com.norlelor.video.app.epg.ui.search.adapter.KeyboardOperateAdapter;
import com.norlelor.video.app.epg.ui.search.callback.SearchCallback;
import com.norlelor.video.app.epg.ui.search.data.DataResource;
import com.norlelor.video.app.epg.ui.search.data.QueryItem;
import com.norlelor.video.app.epg.ui.search.data.SearchItem;
import com.norlelor.video.app.epg.ui.search.data.SearchSuggestItem;
import com.norlelor.video.app.epg.ui.search.fragment.SearchBaseFragment;
import com.norlelor.video.app.epg.ui.search.fragment.SearchGridFragment;
import com.norlelor.video.app.epg.ui.search.fragment.SearchResultFragment;
import com.norlelor.video.app.epg.ui.search.fragment.SearchSuggestFragment;
import com.norlelor.video.app.epg.ui.search.widget.SearchCursorView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.activity.QMultiScreenActivity;
import com.norlelor.video.lib.share.constants.ViewTagKeys;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumIntentModel;
import com.norlelor.video.lib.share.modulemanager.FeatureSupportChecker;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The search page (route SearchEnterUtils' "/search/main", action name JsFunctionHandler's): the
 * search box and its keyboard, the suggestion part below them (history and hot words while nothing
 * is typed, suggestions for what is typed) and the results part on the right. It is the parts'
 * SearchController: what is typed goes to every part as a search; the results show the first
 * suggestion of what is typed, or the item picked in a list. Opened from a channel's list page,
 * its channel is the page's album info.
 */
@Route(path = "/search/main")
public class QSearchActivity extends QMultiScreenActivity implements SearchController, FocusChecker {
    private static final String TAG = "EPG/search/QSearchActivity";
    private static final List<String> KEYS = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "0");

    private final List<SearchCallback> listeners = new ArrayList<>();
    private final StringBuilder inputs = new StringBuilder();
    private SearchCursorView cursorView;
    private View keyboard;
    private View resultContainer;
    private SearchBaseFragment shownFragment;
    private SearchBaseFragment suggestFragment;
    private AlbumInfoModel albumInfo;
    private SearchActivityLifeCycle lifeCycle;
    private SearchItem resultItem;
    /** What the prediction part shows as suggestions or as hot words ("tag_prediction"). */
    private String hotWordTag;
    private String suggestTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.epg_activity_search);
        albumInfo = buildAlbumInfo(getIntent());
        cursorView = (SearchCursorView) findViewById(R.id.epg_search_cursor);
        cursorView.setHintString();
        resultContainer = findViewById(R.id.epg_search_result_container);
        initKeyboard();
        lifeCycle = FeatureSupportChecker.isHomeAiSupported() ? new SearchOprController(this)
                : new SearchActivityLifeCycle();
        if (lifeCycle instanceof SearchOprController) {
            getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(
                    new ViewTreeObserver.OnGlobalFocusChangeListener() {
                        @Override
                        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                            if (isRightSideFocused()) {
                                ((SearchOprController) lifeCycle).onScrollToRight();
                            } else {
                                ((SearchOprController) lifeCycle).onScrollToLeft();
                            }
                        }
                    });
        }
        suggestFragment = new SearchSuggestFragment();
        getFragmentManager().beginTransaction().add(R.id.epg_search_suggest_container, suggestFragment).commit();
        showFragment(new SearchResultFragment());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // the parts' views are made and listening now: nothing typed yet, so the history and the hot words
        onSearch(inputs.toString());
    }

    @ParamsType(Int = {"channelId"}, String = {"channelName"})
    private static AlbumInfoModel buildAlbumInfo(Intent intent) {
        AlbumIntentModel intentModel = new AlbumIntentModel();
        if (intent != null) {
            intentModel.setChannelId(intent.getIntExtra("channelId", 0));
            intentModel.setChannelName(intent.getStringExtra("channelName"));
        }
        AlbumInfoModel info = new AlbumInfoModel(intentModel);
        info.setFrom("search");
        return info;
    }

    private void initKeyboard() {
        GridView keys = (GridView) findViewById(R.id.epg_search_keyboard);
        keys.setAdapter(new FullKeyboardAdapter(this, KEYS));
        keys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                inputs.append(KEYS.get(position));
                onKeywordChanged(inputs.toString());
            }
        });
        keyboard = keys;
        GridView operate = (GridView) findViewById(R.id.epg_search_keyboard_operate);
        operate.setAdapter(new KeyboardOperateAdapter(this));
        operate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object type = view.getTag(ViewTagKeys.OPERATE_TYPE);
                if (Integer.valueOf(0).equals(type)) {
                    clearSearch();
                } else if (inputs.length() > 0) {
                    inputs.deleteCharAt(inputs.length() - 1);
                    onKeywordChanged(inputs.toString());
                }
            }
        });
    }

    @Override
    public boolean checkKeyword(String keyword) {
        return keyword != null && keyword.trim().length() > 0;
    }

    @Override
    public String getKeyword() {
        return inputs.toString();
    }

    @Override
    public AlbumInfoModel getAlbumInfo() {
        return albumInfo;
    }

    @Override
    public void showFragment(SearchBaseFragment fragment) {
        if (fragment == null || fragment == shownFragment) {
            return;
        }
        getFragmentManager().beginTransaction().replace(R.id.epg_search_result_container, fragment).commit();
        shownFragment = fragment;
    }

    @Override
    public void onKeyboardShow() {
        keyboard.setVisibility(View.VISIBLE);
    }

    /** Shows a text in the search box in place of what is typed (a tip); typing goes on from the input. */
    @Override
    public void setKeyword(String keyword) {
        cursorView.setText(keyword);
    }

    @Override
    public void setSuggest(String suggest) {
        suggestTag = suggest;
    }

    @Override
    public void setHotWord(String hotWord) {
        hotWordTag = hotWord;
    }

    @Override
    public void onPageShow() {
        resultContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageHide() {
        resultContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onFocusLost() {
        keyboard.requestFocus();
    }

    @Override
    public void clearSearch() {
        inputs.setLength(0);
        onKeywordChanged("");
    }

    /** Back in a list part: the keyboard takes the focus again, and the parts show the input's lists anew. */
    @Override
    public void refresh() {
        keyboard.requestFocus();
        onSearch(inputs.toString());
    }

    @Override
    public void addListener(SearchCallback callback) {
        if (callback != null && !listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    @Override
    public void removeListener(SearchCallback callback) {
        listeners.remove(callback);
    }

    @Override
    public void onDataLoaded() {
        LogUtils.i(TAG, "results shown for ", resultItem == null ? null : resultItem.getQuery());
    }

    /** A history entry, hot word or suggestion picked: its results. */
    @Override
    public void onGridItemClick(String inputs, SearchItem item, int position) {
        if (item == null || !checkKeyword(item.getQuery())) {
            return;
        }
        onKeywordChanged(item.getQuery(), item, position);
    }

    /**
     * What is typed changed: the box shows it, and the parts search it. Nothing typed: the results
     * part empties, as when the page opened, until an entry of the history or hot words is picked.
     */
    @Override
    public void onKeywordChanged(String keyword) {
        cursorView.setText(keyword);
        for (SearchCallback listener : new ArrayList<>(listeners)) {
            listener.onKeywordChanged(keyword);
        }
        if (!checkKeyword(keyword)) {
            onKeywordChanged(keyword, null, 0);
        }
        onSearch(keyword);
    }

    @Override
    public void onKeywordChanged(String keyword, SearchItem item, int source) {
        resultItem = item;
        onPageShow();
        for (SearchCallback listener : new ArrayList<>(listeners)) {
            listener.onKeywordChanged(keyword, item, source);
        }
    }

    @Override
    public void onSearch(String keyword) {
        for (SearchCallback listener : new ArrayList<>(listeners)) {
            listener.onSearch(keyword);
        }
    }

    @Override
    public void onSearchOpenApi(String keyword, String type) {
        for (SearchCallback listener : new ArrayList<>(listeners)) {
            listener.onSearchOpenApi(keyword, type);
        }
    }

    /**
     * The suggestions of what is typed arrived (null: none or an error): the results show the
     * first suggestion, else what is typed itself.
     */
    @Override
    public void onSuggestResult(DataResource<List<SearchSuggestItem>> resource) {
        String typed = inputs.toString();
        for (SearchCallback listener : new ArrayList<>(listeners)) {
            listener.onSuggestResult(resource);
        }
        if (!checkKeyword(typed)) {
            return;
        }
        List<SearchSuggestItem> suggestions = resource == null ? null : resource.getData();
        SearchItem item = suggestions == null || suggestions.isEmpty() ? new QueryItem(typed) : suggestions.get(0);
        // the hot words that follow an empty suggestion list answer again: the same results stay
        if (resultItem == null || !item.getQuery().equals(resultItem.getQuery())) {
            onKeywordChanged(item.getQuery(), item, 0);
        }
    }

    @Override
    public boolean isRightSideFocused() {
        return isFocusIn(resultContainer);
    }

    private boolean isFocusIn(View container) {
        View focused = getWindow().getDecorView().findFocus();
        for (View v = focused; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == container) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // the part that has the focus (the shown results or the suggestions) takes a key first; Back it
        // did not take goes to its Back listener (SearchGridFragment's, on the part's view, which a
        // focused item of the part never hands the key)
        SearchBaseFragment part = isRightSideFocused() ? shownFragment
                : isFocusIn(findViewById(R.id.epg_search_suggest_container)) ? suggestFragment : null;
        if (part != null && part.onKeyEvent(event)) {
            return true;
        }
        if (part instanceof SearchGridFragment && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN && ((SearchGridFragment) part).onBackKeyPressed()) {
            return true;
        }
        return super.handleKeyEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifeCycle.onActivityStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifeCycle.onActivityResume();
    }

    @Override
    protected void onPause() {
        lifeCycle.onActivityPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifeCycle.onActivityStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifeCycle.onActivityDestroy();
        listeners.clear();
        super.onDestroy();
    }
}

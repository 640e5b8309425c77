/*
 * Loads the channel list through DailymotionRepository, which reports back through this object's
 * VideoListCallback channel methods, and turns it into pager categories. Each successful load
 * publishes a fresh list that starts with a custom Trending category from stored keywords,
 * followed by channels that pass the exclusion config, and then a success status. Every status,
 * from running through success or failure, goes on statusLiveData in a new SingleUseHolder.
 * loadChannels starts a load, and getCategoryTitle reads the list last published.
 */
package selbero.ui;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.dorviren.musicophile.R;
import com.dorviren.musicophile.selbero.dailymotion.models.DailymotionChannel;
import com.dorviren.musicophile.selbero.dailymotion.models.DailymotionChannelList;
import com.dorviren.musicophile.selbero.dailymotion.models.DailymotionVideoList;
import com.dorviren.musicophile.selbero.model.BaseCategoryUIData;
import com.dorviren.musicophile.selbero.model.CategoryUIData;
import com.dorviren.musicophile.selbero.model.CustomCategoryUIData;
import com.dorviren.musicophile.selbero.model.DailymotionConfig;
import com.dorviren.musicophile.selbero.model.SelbeRoConfigurations;

import app.util.MediaHelper;
import app.util.Prefs;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import app.state.SingleUseHolder;
import app.videos.api.DailymotionUtils;
import app.videos.api.NetworkState;

import java.util.ArrayList;
import java.util.List;

public final class ChannelListViewModel extends BaseViewModel implements VideoListCallback {
    private final DailymotionRepository repository = new DailymotionRepository(this);
    private final MutableLiveData<List<BaseCategoryUIData>> channelsLiveData = new MutableLiveData<>();
    private final MutableLiveData<SingleUseHolder<NetworkState>> statusLiveData = new MutableLiveData<>();

    public ChannelListViewModel(Application application) {
        super(application);
    }

    private final void addCustomCategory(List<BaseCategoryUIData> categories) {
        String keywords = Prefs.INSTANCE.getString("CUSTOM_ONLINE_VIDEO_TAB_KEYWORDS");
        categories.add(new CustomCategoryUIData("Trending", keywords));
    }

    /**
     * Returns null when the configurations, their Dailymotion config or its excludeChannels text
     * is missing; otherwise the text split on commas without trimming, so "a, b" yields "a" and "
     * b".
     */
    private final List<String> getExcludedChannels() {
        SelbeRoConfigurations configurations = DailymotionUtils.loadConfigurations();
        List<String> excluded = null;
        if (configurations != null) {
            DailymotionConfig dailymotionConfig = configurations.getDailymotionConfig();
            if (dailymotionConfig != null) {
                String excludeChannels = dailymotionConfig.getExcludeChannels();
                if (excludeChannels != null) {
                    List parts = StringsKt.split(excludeChannels, new String[]{","}, false, 0);
                    if (parts != null) {
                        excluded = CollectionsKt.toList(parts);
                    }
                }
            }
        }
        return excluded;
    }

    @Override
    public void onChannelListFailure(Throwable t) {
        // prepareDebugMsg drops its suffix, so the throwable's message never reaches the failed
        // state; only the resource text does.
        statusLiveData.setValue(new SingleUseHolder<>(NetworkState.Companion.failed(prepareDebugMsg(R.string.text_error_something_wrong_try_again, "\nError " + t.getMessage()), true,
                new Pair<>(R.raw.oops_something_went_wrong, null))));
    }

    @Override
    public void onChannelListError(int errorCode, String message) {
        String details = "code " + errorCode + "  message " + message;
        // Mask 4 lets NetworkState's default replace the third optional argument instead of the
        // null passed here; the code and message details are dropped by prepareDebugMsg.
        statusLiveData.setValue(new SingleUseHolder<>(NetworkState.Companion.failed$default(NetworkState.Companion, prepareDebugMsg(R.string.text_error_something_wrong_try_again, "\nError " + details), true, null,
                4, null)));
    }

    @Override
    public void onChannelsLoaded(DailymotionChannelList channels) {
        List<BaseCategoryUIData> categories = new ArrayList<>();
        // Trending is added first, so it is always position 0, even when the channel list is null.
        addCustomCategory(categories);
        List<String> excludedChannels = getExcludedChannels();
        List filtered;
        if (excludedChannels != null) {
            Iterable channelList = channels.getList();
            if (channelList != null) {
                filtered = new ArrayList<>();
                for (Object item : channelList) {
                    DailymotionChannel channel = (DailymotionChannel) item;
                    // kept when its id differs (ignoring case) from at least one excluded entry
                    boolean keep = false;
                    for (String excluded : excludedChannels) {
                        // With excluded ["a","b"], channel "a" equals "a" but differs from "b" and
                        // is kept; only when every entry matches ignoring case, as with ["a"] and
                        // channel "A", is it dropped here.
                        if (!StringsKt.equals(channel.getId(), excluded, true)) {
                            keep = true;
                            break;
                        }
                    }
                    if (keep) {
                        filtered.add(item);
                    }
                }
            } else {
                filtered = null;
            }
            // A null channel list falls back to channels.getList(), which is that same null, so no
            // channel categories are added.
            if (filtered == null) {
                filtered = channels.getList();
            }
        } else {
            filtered = channels.getList();
        }
        if (filtered != null) {
            // This pass is case-sensitive: with ["a","b"], channel "a" survives the first loop but
            // is dropped here, while channel "A" passes both.
            for (Object item : filtered) {
                DailymotionChannel channel = (DailymotionChannel) item;
                // Without an exclusion config every channel is added.
                if (excludedChannels == null || !excludedChannels.contains(channel.getId())) {
                    categories.add(new CategoryUIData(channel.getName(), channel.getId()));
                }
            }
        }
        // The list is published before the success status, and both use setValue, so these
        // callbacks must run on the main thread.
        channelsLiveData.setValue(categories);
        statusLiveData.setValue(new SingleUseHolder<>(NetworkState.Companion.successState()));
    }

    public final void loadChannels() {
        if (MediaHelper.isNetworkConnected()) {
            statusLiveData.setValue(new SingleUseHolder<>(NetworkState.Companion.runningState()));
            repository.loadChannels();
        } else {
            // Uses postValue rather than setValue, unlike every other status update in this class.
            statusLiveData.postValue(new SingleUseHolder<>(NetworkState.Companion.failed(BaseViewModel.prepareDebugMsg$default(this, R.string.text_error_please_check_internet, null, 2, null), true,
                    new Pair<>(R.raw.no_internet_connection, null))));
        }
    }

    /**
     * Position 0 is Trending; returns null before any list is published or when it is empty, and
     * an out-of-range position throws.
     */
    public final String getCategoryTitle(int position) {
        List<BaseCategoryUIData> categories = channelsLiveData.getValue();
        if (categories != null && !categories.isEmpty()) {
            return categories.get(position).getName();
        }
        return null;
    }

    /**
     * The video list callbacks do nothing; only channel results are handled here.
     */
    @Override
    public void onVideoListError(int code, String message) {}

    @Override
    public void onVideoListLoaded(DailymotionVideoList data) {}

    @Override
    public void onVideoListFailure(Throwable t) {}

    public final MutableLiveData<List<BaseCategoryUIData>> getChannelsLiveData() {
        return channelsLiveData;
    }

    public final MutableLiveData<SingleUseHolder<NetworkState>> getStatusLiveData() {
        return statusLiveData;
    }
}

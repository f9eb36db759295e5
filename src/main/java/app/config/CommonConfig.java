/*
 * Holds the shared-preferences file named cbg_common and gives typed handles onto its keys: the
 * current and previous app version code and name, plus an integer read through httpDnsPrior. One
 * instance is built lazily through LazySingleton and returned by getInstance. Every handle reads
 * and writes through that same store.
 */
package app.config;

import app.AppContextProvider;
import app.prefs.PrefsStore;
import app.prefs.types.IntPref;
import app.prefs.types.LongPref;
import app.prefs.types.StringPref;
import app.util.DeviceInfo;
import app.util.LazySingleton;

public class CommonConfig extends PrefsStore {

    /**
     * The instance is built on the first getInstance call, not at class load, so
     * AppContextProvider must already return a context by then.
     */
    private static LazySingleton<CommonConfig> instance = new LazySingleton<CommonConfig>() {
        @Override
        protected CommonConfig create() {
            return new CommonConfig("cbg_common");
        }
    };

    public IntPref currentVersionCode;
    public StringPref currentVersionName;
    public IntPref oldVersionCode;
    public StringPref oldVersionName;
    public final IntPref httpDnsPrior;

    public static CommonConfig getInstance() {
        return instance.get();
    }

    protected CommonConfig(String fileName) {
        super(AppContextProvider.getContext(), fileName);
        new LongPref("last_check_update_time_key", this, 0L);
        // Version codes read as 0 until stored. Version names get no default and read as null.
        Integer defaultVersionCode = 0;
        currentVersionCode = new IntPref("key_current_version_code", this, defaultVersionCode);
        currentVersionName = new StringPref("key_current_version_name", this);
        oldVersionCode = new IntPref("key_old_version_code", this, defaultVersionCode);
        oldVersionName = new StringPref("key_old_version_name", this);
        // The key is suffixed with DeviceInfo.appVersionName(context), which needs the context
        // field that the super constructor has already assigned.
        new IntPref("download_max_error_count" + DeviceInfo.appVersionName(context), this);
        // getValue returns -1 until a value is stored.
        httpDnsPrior = new IntPref("key_http_dns_prior_int", this, -1);
    }
}

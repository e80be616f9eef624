/*
 * Application class that hosts two React Native runtimes and sets up native SDKs at process start.
 * mReactNativeHost runs the main app from the "index" entry module with the full package list.
 * wordBookReactNativeMyHost loads the separate wordbook bundle with a smaller package list and its
 * own Fresco bitmap cache settings. The hosts are handed out through ReactApplication and
 * WBReactApplication. MultiDex is installed in attachBaseContext, which runs before onCreate,
 * where the SDKs are initialised.
 */
package com.alsatia.cet;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import ca.jaysoo.extradimensions.ExtraDimensionsPackage;

import cn.jpush.reactnativejpush.JPushPackage;

import com.BV.LinearGradient.LinearGradientPackage;
import com.RNFetchBlob.RNFetchBlobPackage;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainPackageConfig;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.github.ixletec.RNIdle.RNIdlePackage;
import com.github.yamill.orientation.OrientationPackage;
import com.alsatia.AlsatiaSDK;
import com.alsatia.cet.android_upgrade.UpgradePackage;
import com.alsatia.cet.button.ReactButtonPackage;
import com.alsatia.cet.cache.RNWordPackage;
import com.alsatia.cet.channel.ChannelPackage;
import com.alsatia.cet.coursewebview.CourseWebViewPackage;
import com.alsatia.cet.fresco.CustomBitmapMemoryCacheParamsSupplier;
import com.alsatia.cet.module.VideoViewPackage;
import com.alsatia.cet.networkdiagnose.NetWorkDiagnosePackage;
import com.alsatia.cet.opensettings.OpenSettingsPackage;
import com.alsatia.cet.player.PlayerViewPackage;
import com.alsatia.cet.textsize.RNTextSizePackage;
import com.alsatia.cet.tophonetic.ToPhoneticPackage;
import com.alsatia.cet.tosetting.ToSettingPackage;
import com.alsatia.cet.trim.TrimMemoryPackage;
import com.alsatia.cet.umeng.DplusReactPackage;
import com.alsatia.cet.umeng.RNUMConfigure;
import com.alsatia.cet.webview.WebViewReactPackage;
import com.alsatia.cet.wordbook.ReactWordBookPackage;
import com.alsatia.cet.wordbook.WBReactApplication;
import com.alsatia.diagnosis.DiagnosisManager;
import com.alsatia.wordbook_module.WordBookConstant;
import com.alsatia.wordbook_module.networkevent.RNNetWorkEventPackage;
import com.alsatia.wordbook_module.pickerview.RNPickerViewPackage;
import com.alsatia.wordbook_module.umeng.UMNativePackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.oblador.vectoricons.VectorIconsPackage;
import com.reactnative.ivpusic.imagepicker.PickerPackage;
import com.remobile.zip.RCTZipPackage;
import com.rnfs.RNFSPackage;
import com.theweflex.react.WeChatPackage;
import com.umeng.commonsdk.UMConfigure;
import com.yunpeng.alipay.AlipayPackage;
import com.zmxv.RNSound.RNSoundPackage;

import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import java.util.Arrays;
import java.util.List;

import org.devio.rn.splashscreen.SplashScreenReactPackage;
import org.pgsqlite.SQLitePluginPackage;
import org.wonday.pdf.RCTPdfView;

public class MainApplication extends Application implements ReactApplication, WBReactApplication {
    /**
     * Passed unchanged, together with SHUTDOWN_LOG, to the JPushPackage constructor.
     */
    private boolean SHUTDOWN_TOAST = true;
    private boolean SHUTDOWN_LOG = true;

    /**
     * Main runtime. Developer support follows BuildConfig.DEBUG, so a release build has it off.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return BuildConfig.DEBUG;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Each call builds new instances of every listed package; the host calls it when it
            // creates its instance manager. Arrays.asList returns a fixed-size list.
            return Arrays.<ReactPackage>asList(
                    new UpgradePackage(),
                    new MainReactPackage(),
                    new PickerPackage(),
                    new LinearGradientPackage(),
                    new AlipayPackage(),
                    new StartIntentPackage(),
                    new ChannelPackage(),
                    new ExtraDimensionsPackage(),
                    new RNIdlePackage(),
                    new SplashScreenReactPackage(),
                    new RNViewShotPackage(),
                    new RCTPdfView(),
                    new RNDeviceInfo(),
                    new RNFetchBlobPackage(),
                    new RCTZipPackage(),
                    new RNFSPackage(),
                    new RNSoundPackage(),
                    new WeChatPackage(),
                    new OrientationPackage(),
                    new VideoViewPackage(),
                    new SQLitePluginPackage(),
                    new VectorIconsPackage(),
                    new RNTextSizePackage(),
                    new TrimMemoryPackage(),
                    new PlayerViewPackage(),
                    new DplusReactPackage(), //友盟统计
                    new WebViewReactPackage(),
                    new ReactButtonPackage(),
                    new ReactWordBookPackage(),
                    new OpenSettingsPackage(),
                    new RNPickerViewPackage(),
                    new RNWordPackage(),
                    new UMNativePackage(),
                    new JPushPackage(SHUTDOWN_TOAST, SHUTDOWN_LOG),
                    new RNNetWorkEventPackage(),
                    new ToSettingPackage(),
                    new NetWorkDiagnosePackage(),
                    new ToPhoneticPackage(),
                    new CourseWebViewPackage()

            );
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };

    /**
     * 单独词本模块
     */
    private final ReactNativeHost wordBookReactNativeMyHost = new ReactNativeHost(this) {

        @Override
        protected String getBundleAssetName() {
            return "wordbook.android.bundle";
        }

        @Override
        public boolean getUseDeveloperSupport() {
            return BuildConfig.DEBUG;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            final Context context = MainApplication.this.getApplicationContext();
            // Only this host passes a Fresco config to MainReactPackage, so images in the wordbook
            // runtime use CustomBitmapMemoryCacheParamsSupplier while the main host keeps the
            // default settings.
            ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                    .setBitmapMemoryCacheParamsSupplier(new CustomBitmapMemoryCacheParamsSupplier(context))
                    .build();
            MainPackageConfig mainPackageConfig = new MainPackageConfig.Builder().setFrescoConfig(config).build();
            // A smaller set than the main host's. Modules missing here, such as the video and web
            // view packages, are not available to the wordbook bundle.
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(mainPackageConfig),
                    new RNDeviceInfo(),
                    new ChannelPackage(),
                    new SQLitePluginPackage(),
                    new RNFSPackage(),
                    new WeChatPackage(),
                    new VectorIconsPackage(),
                    new ExtraDimensionsPackage(),
                    new LinearGradientPackage(),
                    new RNSoundPackage(),
                    new OrientationPackage(),
                    new UpgradePackage(),
                    new RNFetchBlobPackage(),
                    new DplusReactPackage(),
                    new SplashScreenReactPackage(),
                    new ReactWordBookPackage(),
                    new OpenSettingsPackage(),
                    new RNPickerViewPackage(),
                    new RNWordPackage(),
                    new UMNativePackage(),
                    new RNNetWorkEventPackage(),
                    new ToPhoneticPackage()
            );
        }
    };


    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public ReactNativeHost getReactNativeWordBookHost() {
        return wordBookReactNativeMyHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Umeng logging is turned on whatever the build type.
        UMConfigure.setLogEnabled(true);

        // Must run before any React Native native library is loaded.
        SoLoader.init(this, /* native exopackage */ false);

        // Umeng is set up first through the RN wrapper, then through AlsatiaSDK, both with the
        // channel from BuildConfig.
        RNUMConfigure.init(this, "YOUR_UMENG_APP_KEY", BuildConfig.CHANNEL,UMConfigure.DEVICE_TYPE_PHONE, null);

        AlsatiaSDK.initUmengAnalyticsSDK(this, "YOUR_UMENG_APP_KEY", BuildConfig.CHANNEL);

        // AlsatiaSDK must be initialised here, because other code, such as DiskCacheManager with a
        // null context, reads its application context.
        AlsatiaSDK.init(getApplicationContext(), false);

        // Registers the diagnosis module under the tag "CET".
        DiagnosisManager.initialize("CET");
        
        //词本JS bundle主机标识
        WordBookConstant.setJsBundleHostKey(0);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here so the secondary dex files load before onCreate and any class in them is
        // used.
        MultiDex.install(this);
    }
}

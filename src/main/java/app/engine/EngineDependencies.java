/*
 * Holds the Flutter loader, JNI factory, deferred-component manager and worker pool as one lazily
 * built singleton. getInstance builds it on first use through EngineDependenciesBuilder, whose
 * build fills in any missing dependency with a default before passing all four to the private
 * constructor. The getters then return the same objects on every call.
 */
package app.engine;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.deferredcomponents.DeferredComponentManager;
import io.flutter.embedding.engine.loader.FlutterLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class EngineDependencies
{
    private FlutterLoader loader;
    private FlutterJNI.Factory jniSettings;
    private DeferredComponentManager config;
    private ExecutorService executor;

    // 单例模式
    private static EngineDependencies instance;

    public static EngineDependencies getInstance()
    {
        // The instance is created on the first call only; later calls return that same instance.
        if(instance == null)
        {
            instance = new EngineDependenciesBuilder()
                            .build();
        }

        return instance;
    }

    /* **************
     * 构造方法 *
     * **************/
    private EngineDependencies(
            FlutterLoader loader,
            DeferredComponentManager config,
            FlutterJNI.Factory jniSettings,
            ExecutorService executor
    )
    {
        this.loader = loader;
        this.config = config;
        this.jniSettings = jniSettings;
        this.executor = executor;
    }

    /* **************
     * 访问方法 *
     * **************/
    public FlutterLoader getLoader()
    {
        return this.loader;
    }

    public FlutterJNI.Factory getJniSettings()
    {
        return this.jniSettings;
    }

    public DeferredComponentManager getConfig()
    {
        return this.config;
    }

    public ExecutorService getExecutor()
    {
        return this.executor;
    }

    /* ****************
     * Builder *
     * ****************/
    public final static class EngineDependenciesBuilder
    {
        private FlutterLoader loader;
        private FlutterJNI.Factory jniSettings;
        /**
         * Nothing inside the builder assigns this field, so build passes null for it.
         */
        private DeferredComponentManager config;
        private ExecutorService executor;

        private class NumberedThreadFactory implements ThreadFactory
        {
            /**
             * Post-incremented for each new thread, which gives the names flutter-worker-0,
             * flutter-worker-1 and so on.
             */
            private int threadCount = 0;

            @Override
            public Thread newThread(Runnable r)
            {
                Thread th = new Thread(r);
                th.setName("flutter-worker-" + threadCount++);
                return th;
            }
        }

        /**
         * Order matters here: the loader is made from the JNI factory's FlutterJNI and from the
         * executor, so both must be filled in first.
         */
        private void initDefaults()
        {
            if(jniSettings == null)
            {
                jniSettings = new FlutterJNI.Factory();
            }

            if(executor == null)
            {
                // A cached pool creates threads on demand through the numbering factory and reuses
                // idle ones.
                executor = Executors.newCachedThreadPool(new NumberedThreadFactory());
            }

            if(loader == null)
            {
                loader = new FlutterLoader(
                        jniSettings.provideFlutterJNI(),
                        executor);
            }
        }

        public EngineDependencies build()
        {
            initDefaults();

            return new EngineDependencies(
                    loader,
                    config,
                    jniSettings,
                    executor
            );
        }

    }
}

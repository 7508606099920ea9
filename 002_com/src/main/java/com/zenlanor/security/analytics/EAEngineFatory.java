/*
 * A lazily created singleton that builds analytics engine chains from bit-flag types. It caches
 * each chain under its exact int key, so later requests return the same engine objects.
 */
package com.zenlanor.security.analytics;

import android.util.SparseArray;

import com.zenlanor.security.analytics.engine.BaiduEaEngine;
import com.zenlanor.security.analytics.engine.EmptyEaEngine;
import com.zenlanor.security.analytics.engine.FlurryEAEngine;

public class EAEngineFatory {
    public final static int EA_ENGINE_GOOGLE = 1 << 1;
    public final static int EA_ENGINE_FLURRY = 1 << 2;
    public final static int EA_ENGINE_MOBO = 1 << 3;
    public final static int EA_ENGINE_BAIDU = 1 << 4;
    public static final int EA_ENGINE_CY = 1 << 5;
    private SparseArray<IEAEngine> mCache;

    private static EAEngineFatory sInstance;

    private EAEngineFatory() {
        mCache = new SparseArray<IEAEngine>();
    }

    public static EAEngineFatory getInstance() {
        if (sInstance == null) {
            synchronized (EAEngineFatory.class) {
                if (sInstance == null) {
                    sInstance = new EAEngineFatory();
                }
            }
        }
        return sInstance;
    }

    /**
     * The cache key is the exact flag value. FLURRY (4) and FLURRY|BAIDU (20) are separate entries
     * with separate chains, even though both contain a Flurry engine.
     */
    public IEAEngine getEAEngine(int engineType) {
        IEAEngine retVal = findFromCache(engineType);
        if (retVal == null) {
            retVal = createEAEngine(engineType);
            mCache.put(engineType, retVal);
        }
        return retVal;
    }

    private IEAEngine findFromCache(int engineType) {
        return mCache.get(engineType);
    }

    /**
     * For type 20 (FLURRY|BAIDU) the chain is Baidu wrapping Flurry wrapping Empty, so a call
     * reaches Empty, then Flurry, then Baidu. GOOGLE, MOBO and CY are not tested, so a type made
     * only of those flags gets a lone EmptyEaEngine.
     */
    private IEAEngine createEAEngine(int engineType) {
        IEAEngine retEngine = new EmptyEaEngine(null);
        if ((engineType & EA_ENGINE_FLURRY) == EA_ENGINE_FLURRY) {
            retEngine = new FlurryEAEngine(retEngine);
        }
        if ((engineType & EA_ENGINE_BAIDU) == EA_ENGINE_BAIDU) {
            retEngine = new BaiduEaEngine(retEngine);
        }
        return retEngine;
    }

}

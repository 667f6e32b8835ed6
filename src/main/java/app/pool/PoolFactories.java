package app.pool;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速对象池池工具
 */
public final class PoolFactories {
    /**
     * Shared by every pool built without its own resetter; it keeps no state, so one instance can
     * serve all element types.
     */
    public static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(Object object) {
        }
    };

    /**
     * 接口，用于创建快速对象池里面的对象
     */
    public interface Factory<T> {
        /**
         * Creates a new instance.
         */
        T create();
    }


    /**
     * 接口，用于重置快速对象池里面的对象的状态，在对象放回池子的时候，就可以初始化其状态供下次使用
     */
    public interface Resetter<T> {

        /**
         * 重置对象的状态如果对象时可以放回池子。
         *
         * @param object 重置的对象
         */
        void reset(T object);
    }


    /**
     * 接口，用于放入池子的快速对象池对象
     */
    public interface Poolable {
        /**
         * Pools flip this tracker's flag on release and acquire, so it must be non-null for every
         * pooled instance.
         */
        ReleaseTracker getReleaseTracker();
    }

    /**
     * 创建一个新的快速对象池,它动态的创建一个新的对象实例，如果没有可利用的实例在对象池中。
     *
     * @param pool    将被包装的对象池
     * @param factory 创建池中对象的工厂
     */
    public static <T extends Poolable> Pools.Pool<T> createPool(Pools.Pool<T> pool, Factory<T> factory) {
        // Objects from this pool are only marked released, never reset, since the resetter does
        // nothing.
        return wrapPool(pool, factory, PoolFactories.<T>emptyResetter());
    }

    /**
     * 包装给定的对象池：取出时若池中没有对象则用工厂创建，放回时先用重置器重置。
     *
     * @param pool The pool to pull objects from.
     */
    public static <T> Pools.Pool<T> wrapPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        // Releasing goes through the resetter before the inner pool, and acquiring falls back to
        // the factory when the inner pool is empty.
        return new ResettingPool<>(pool, factory, resetter);
    }

    /**
     * 返回一个不做任何操作的重置器。
     */
    @SuppressWarnings("unchecked")
    public static <T> Resetter<T> emptyResetter() {
        // The unchecked cast holds because the resetter never touches its argument, whatever the
        // type.
        return (Resetter<T>) NO_OP_RESETTER;
    }

    /**
     * 创建
     * {@link Pools.SimplePool}.
     * 对象池，它动态的创建新对象在对象池中没有可以利用之前。对象的重置器不会被通知。
     *
     * @param factory The factory to use to create new instances.
     */
    public static <T extends Poolable> Pools.Pool<T> createSimplePool(int maxPoolSize, Factory<T> factory) {
        // maxPoolSize limits how many released objects are kept; acquiring past that only creates
        // more through the factory.
        return createPool(new Pools.SimplePool<T>(maxPoolSize), factory);
    }

    /**
     * 创建
     * {@link Pools.SynchronizedPool}.
     * <p>
     *  更多的创建对象池的细节查看createSimplePool(int, Factory).
     *
     * @param factory The factory to use to create new instances.
     */
    public static <T extends Poolable> Pools.Pool<T> createSynchronizedPool(int maxPoolSize, Factory<T> factory) {
        // Same as createSimplePool, but the inner pool is the Pools.SynchronizedPool kind rather than
        // Pools.SimplePool.
        return createPool(new Pools.SynchronizedPool<T>(maxPoolSize), factory);
    }

    /**
     * Returns a pool of lists that can be shared by many different objects. All
     * lists are guaranteed to be cleared before they are put into the pool.
     */
    public static <T> Pools.Pool<List<T>> createDefaultListPool() {
        // Keeps up to 20 cleared lists; for example, releasing 25 lists keeps at most 20 of them
        // for reuse.
        return createListPool(20);
    }

    /**
     * Returns a pool of lists that can be shared by many different objects. All
     * lists are guaranteed to be cleared before they are put into the pool.
     */
    public static <T> Pools.Pool<List<T>> createListPool(int maxPooSize) {
        // The cleared lists keep their capacity, so later adds can reuse the already-grown backing
        // array.
        return wrapPool(new Pools.SynchronizedPool<List<T>>(maxPooSize), new Factory<List<T>>() {

            @Override
            public List<T> create() {
                return new ArrayList<T>();
            }
        }, new Resetter<List<T>>() {

            @Override
            public void reset(List<T> object) {
                // Clearing on release means a list taken from the pool always starts empty.
                object.clear();
            }
        });
    }

    /**
     * Adds factory creation and reset-on-release to any Pools.Pool without changing how it stores
     * objects.
     */
    public static final class ResettingPool<T> implements Pools.Pool<T> {
        public final Pools.Pool<T> pool;
        public final Factory<T> factory;
        public final Resetter<T> resetter;

        public ResettingPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean release(T instance) {
            // The object is marked released before the reset, so verifyNotReleased fails from this
            // point on, even while reset runs.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getReleaseTracker().setReleased(true);
            }
            // Runs even if the inner pool then refuses the object, so a dropped object is still
            // reset.
            resetter.reset(instance);
            return pool.release(instance);
        }

        @SuppressWarnings("unchecked")
        @Override
        public T acquire() {
            // A null from the inner pool means it is empty, which is why a null can never be
            // handed out as a pooled value.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                // The message is built only when verbose logging is enabled for the "FactoryPools"
                // tag, and it is never written out.
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    // 仅构建日志消息，不输出
                    String message = "Created new " + result.getClass();
                }
            }

            // Both new and reused objects are marked live before they are returned, clearing any
            // earlier released flag.
            if (result instanceof Poolable) {
                ((Poolable) result).getReleaseTracker().setReleased(false);
            }
            return result;
        }
    }

}

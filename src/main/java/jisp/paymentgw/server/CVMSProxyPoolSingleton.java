/*
 * Keeps a process-wide pool of three PaymentGatewayCVMSProxy instances and hands them out and
 * takes them back under the instance's lock. Each pooled proxy is fetched from the
 * PAYMENTGATEWAY_CVMSPROXY_CACHE_MANAGER cache, or created into it, under CVMSTRANSACTIONPROXY
 * plus a suffix "1" to "3". When all three are in use, callers get the proxy cached under the
 * empty suffix, which is not tracked. Callers obtain the pool through getInstance and pair each
 * getNextFreeProxy with returnProxyToPool.
 */
package jisp.paymentgw.server;

import com.elitecore.utils.CacheManagerWithTime;
import com.elitecore.utils.CachedObject;

import eleclipse.util.db.AbstractBaseHelper;

import jisp.base.server.IServerContext;
import jisp.base.server.JISPBLHelper;

public class CVMSProxyPoolSingleton extends JISPBLHelper {
	CacheManagerWithTime cachemanagerwithtime;
	PaymentGatewayCVMSProxy[] pool;
	/**
	 * inUse[i] tells whether pool[i] is handed out. The two arrays share indexes.
	 */
	boolean[] inUse;

	private CVMSProxyPoolSingleton(IServerContext srvContext) {
		super(srvContext);
		int proxies=3;
		pool = new PaymentGatewayCVMSProxy[proxies];
		inUse = new boolean[proxies];

		//Get required proxies
		for (int i = pool.length - 1; i >= 0; i--) {

			// Slot i uses suffix i+1, so slots 0, 1 and 2 map to cache keys and session names
			// ending in "1", "2" and "3".
			pool[i] = getCVMSProxyForTransaction("" + (i + 1));
			inUse[i] = false;
		}

	}

	public synchronized PaymentGatewayCVMSProxy getNextFreeProxy() {
		PaymentGatewayCVMSProxy proxy = null;
		// Scans from the highest index, so slot 2 is handed out first when all slots are free.
		for (int i = inUse.length - 1; i >= 0; i--) {
			if (!inUse[i]) {
				inUse[i] = true;
				proxy = pool[i];
				println("Assigned Proxy: " + i, AbstractBaseHelper.DEBUG);
				return proxy;
			}
		}
		println("Using default Proxy since all are in use", AbstractBaseHelper.DEBUG);
		return getCVMSProxyForTransaction("");
	}

	public synchronized void returnProxyToPool(PaymentGatewayCVMSProxy proxy) {
		for (int i = inUse.length - 1; i >= 0; i--) {
			// Matches by reference. The fallback proxy never equals a pooled one unless the cache
			// returns the same object, so returning it only logs.
			if (pool[i] == proxy) {
				inUse[i] = false;
				return;
			}

		}
		println(
				"Proxy was not obtained from the pool: Possibly use of Default Proxy",
				AbstractBaseHelper.DEBUG);

	}

	private PaymentGatewayCVMSProxy getCVMSProxyForTransaction(String suffix) {

		PaymentGatewayCVMSProxy cvmsTransactionProxy = null;
		// The cache manager is fetched on first use and kept for later calls.
		if (cachemanagerwithtime == null) {
			cachemanagerwithtime = getServerContext()
					.getCacheManager("PAYMENTGATEWAY_CVMSPROXY_CACHE_MANAGER");
		}

		CachedObject transactionCVMSProxyCache = (CachedObject) cachemanagerwithtime
				.getCache("CVMSTRANSACTIONPROXY"+suffix);

		boolean proxyAvailable = false;
		if (transactionCVMSProxyCache == null) {
			//cache data is not available
			proxyAvailable = false;
		} else {
			//cache data is available
			cvmsTransactionProxy = (PaymentGatewayCVMSProxy) transactionCVMSProxyCache
					.getObject();
			//check if cache data is valid...
			if (cvmsTransactionProxy != null) {
				
				//turns out it is valid, just return it.  
				proxyAvailable = true;
			} else {
				//it was an invalid one
				proxyAvailable = false;
			}
		}

		// A missing cache entry and an entry holding null both lead here. The new proxy begins a
		// session with "paymentgw"+suffix as both arguments and is stored back under the same
		// cache key.
		if (proxyAvailable == false) { //We want to create a fresh CVMS Proxy.

			println("Creating new Transaction Proxy " + suffix, AbstractBaseHelper.DEBUG);
			cvmsTransactionProxy = new PaymentGatewayCVMSProxy(
					getServerContext());
			CacheManagerWithTime cacheMgrCVMSTransactionProxy = getServerContext()
					.getCacheManager("PAYMENTGATEWAY_CVMSPROXY_CACHE_MANAGER");
			cvmsTransactionProxy.beginSession("paymentgw"+suffix,
					"paymentgw"+suffix);

			cacheMgrCVMSTransactionProxy.putCache(new CachedObject(
					cvmsTransactionProxy,"CVMSTRANSACTIONPROXY"+suffix, 0));
		}
		return cvmsTransactionProxy;
	}

// Static Member of this Singleton
	private static CVMSProxyPoolSingleton instance;

	
	/**
	 * srvContext is used only on the first call. Later calls return the existing instance whatever
	 * context they pass.
	 */
	public synchronized static CVMSProxyPoolSingleton getInstance(IServerContext srvContext){
	    if(instance == null)
	    {
	      instance = new CVMSProxyPoolSingleton(srvContext);
	      return instance;
	    }
	    else
	    {
	      return instance;
	    }
	  } 

	 /**
	  * Cloning is refused, so the one instance cannot be duplicated.
	  */
	 public Object clone()
	        throws CloneNotSupportedException
	    {
	         throw new CloneNotSupportedException();
	    }



}

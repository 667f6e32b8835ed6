package com.torvetor.network.api;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import d.a.a.a.b.a;

/**
 * Injector that fills each routed field of TorvetorNetworkApiImp; the facade constructor calls it
 * through a.c().e(this).
 */
public class TorvetorNetworkApiImp$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The serialization service is fetched but no field uses it here.
    serializationService = a.c().g(SerializationService.class);
    TorvetorNetworkApiImp substitute = (TorvetorNetworkApiImp)target;
    // Each route path must match the name in the matching @Autowired annotation, or that field is
    // looked up under a different path.
    substitute.baseApi = (TorvetorNetworkBaseApi) a.c().a("/app/TorvetorNetworkBaseApi").navigation();
    substitute.tradeApi = (TorvetorNetworkTradeApi) a.c().a("/app/TorvetorNetworkTradeApi").navigation();
    substitute.tradeXlSslApi = (TorvetorNetworkTradeXlSslApi) a.c().a("/app/TorvetorNetworkTradeXlSslApi").navigation();
    substitute.tradeSecurityPolicyApi = (TorvetorNetworkTradeSecurityPolicyApi) a.c().a("/app/TorvetorNetworkTradeSecurityPolicyApi").navigation();
    // If a route has no provider, navigation yields nothing, the field stays null, and the facade
    // guards with null checks.
    substitute.api8677 = (TorvetorNetwork8677Api) a.c().a("/8677_Zhongxinjiantou/TorvetorNetwork8677Api").navigation();
    substitute.api8627 = (TorvetorNetwork8627Api) a.c().a("/8627_Xiangcai/TorvetorNetwork8627Api").navigation();
    substitute.api8646 = (TorvetorNetwork8646Api) a.c().a("/8646_Caida/TorvetorNetwork8646Api").navigation();
    substitute.api8671 = (TorvetorNetwork8671Api) a.c().a("/8671_Haitong/TorvetorNetwork8671Api").navigation();
  }
}

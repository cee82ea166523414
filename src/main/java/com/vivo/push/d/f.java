package com.vivo.push.d;

import com.vivo.push.restructure.request.IPushRequestCallback;
import com.vivo.push.util.u;

final class f
  implements Runnable
{
  final d owner;
  final IPushRequestCallback callback;
  final String profileId;
  
  f(d owner, String profileId, IPushRequestCallback callback)
  {
    this.owner = owner;
    this.profileId = profileId;
    this.callback = callback;
  }
  
  @Override
  public final void run()
  {
    u.b("delete profileId");
    // Code 2 marks delete and must stay distinct from 1 in e and 3 in g.
    d.access$10900(this.owner, this.profileId, this.callback, 2);
  }
}

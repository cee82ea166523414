package com.vivo.push.d;

import com.vivo.push.restructure.request.IPushRequestCallback;
import com.vivo.push.util.u;

final class g
  implements Runnable
{
  final d owner;
  final IPushRequestCallback callback;
  
  g(d owner, IPushRequestCallback callback)
  {
    this.owner = owner;
    this.callback = callback;
  }
  
  @Override
  public final void run()
  {
    u.b("delete all profileIds");
    // Code 3 applies to every profileId, so no caller-supplied id is taken here.
    d.access$10900(this.owner, "", this.callback, 3);
  }
}

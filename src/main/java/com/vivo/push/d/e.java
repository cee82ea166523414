package com.vivo.push.d;

import com.vivo.push.restructure.request.IPushRequestCallback;
import com.vivo.push.util.u;

final class e
  implements Runnable
{
  final d c;
  final IPushRequestCallback b;
  final String a;
  
  e(d owner, String profileId, IPushRequestCallback callback)
  {
    this.c = owner;
    this.a = profileId;
    this.b = callback;
  }
  
  @Override
  public final void run()
  {
    u.b("add profileId");
    // Code 1 goes with this add task; f passes 2 and g passes 3 to the same call.
    d.access$10900(this.c, this.a, this.b, 1);
  }
}

package com.vivo.push.d;

import com.vivo.push.restructure.request.IPushRequestCallback;
import com.vivo.push.util.u;

final class e
  implements Runnable
{
  final d owner;
  final IPushRequestCallback callback;
  final String profileId;
  
  e(d owner, String profileId, IPushRequestCallback callback)
  {
    this.owner = owner;
    this.profileId = profileId;
    this.callback = callback;
  }
  
  @Override
  public final void run()
  {
    u.b("add profileId");
    // Code 1 goes with this add task; f passes 2 and g passes 3 to the same call.
    d.access$10900(this.owner, this.profileId, this.callback, 1);
  }
}

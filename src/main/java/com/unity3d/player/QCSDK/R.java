package com.unity3d.player.QCSDK;

public final class R
{
  private R() {}
  
  public static final class drawable
  {
    public static final int mtpush_notification_icon = 2131165630;
    
    private drawable() {}
  }
  
  public static final class string
  {
    public static final int douyin_client_key = 2131689624;
    public static final int qq_app_id = 2131689926;
    
    private string() {}
  }
  
  public static final class xml
  {
    public static final int file_paths = 2131886082;
    public static final int network_security_config_unity = 2131886085;
    
    private xml() {}
  }
}

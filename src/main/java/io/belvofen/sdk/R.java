package io.belvofen.sdk;

public final class R
{
  private R()
  {
  }

  public static final class attr
  {
    private attr()
    {
    }
    public static int licenseString=0x7f0402e5;
    public static int videoAssetName=0x7f040536;
  }

  public static final class raw
  {
    private raw()
    {
    }
    public static int acknowledgements=0x7f120000;
  }

  public static final class styleable
  {
    private styleable()
    {
    }
    public static int LeserView_licenseString=0;
    public static int LeserView_videoAssetName=1;
    public static int[] LeserView=new int[] {
        0x7f0402e5,
        0x7f040536,
    };
  }
}

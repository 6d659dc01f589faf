package com.garviren.tencentugcupload;

public final class R
{
    private R() {  }
}

package com.renmefen.robotroc;

public final class R {
}

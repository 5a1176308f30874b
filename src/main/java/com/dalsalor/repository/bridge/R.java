package com.dalsalor.repository.bridge;

public final class R {
    private R() {}
}

package com.soldedex.gateway.protocol;

public interface Payloader
{
    /**
     * Factory each packet class exposes as CREATOR; Parser builds packets through it.
     */
    public interface Creator<T> {
        public T create(Payload payload);
    }
}

// Stand-in for the encryption library's key-exchange listener type (outside library; not the real one).
package com.mi.encrypt.internal.transport;

public interface ExchangeListener {
}

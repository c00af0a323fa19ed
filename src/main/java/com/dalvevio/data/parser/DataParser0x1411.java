package com.dalvevio.data.parser;

/**
 * The messages fetched with build0x1411 (GetMessageTask): the same body as the pushed 0x1401,
 * count2 remain4 then the messages, stored and shown the same way.
 */
public class DataParser0x1411 extends DataParser0x1401 {
}

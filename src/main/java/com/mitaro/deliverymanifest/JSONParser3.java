package com.mitaro.deliverymanifest;

/**
 * Called the same way as JSONParser and does the same.
 */
public class JSONParser3 extends JSONParser {
}

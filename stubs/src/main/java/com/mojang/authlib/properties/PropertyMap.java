// Stand-in for authlib's PropertyMap: an empty holder for profile properties.
package com.mojang.authlib.properties;

public record PropertyMap()
{
}

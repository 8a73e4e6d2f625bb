package com.tordalia.roadlens.entity;

/**
 * Map icon configuration answered at start.
 */
public class MapIcon {
}

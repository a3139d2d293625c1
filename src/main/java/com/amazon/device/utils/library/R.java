package com.amazon.device.utils.library;

/**
 * This class is included in every library project, and the resources in it are replaced by
 * the correct values when this library is included in an application project.
 * This allows libraries to define their own resources, including custom ID's that are
 * guaranteed to be unique.
 */
public final class R {
}

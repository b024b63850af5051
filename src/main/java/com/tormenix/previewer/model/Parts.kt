/*
 * Empty Moshi models with generated adapters, so that fields of these types in other models still
 * parse. None has a property, so any JSON object parses to a bare instance, and equality is
 * identity since none is a data class.
 */
package com.tormenix.previewer.model

import com.squareup.moshi.JsonClass

// Parts of the models that sign-in reads no member of.

@JsonClass(generateAdapter = true)
class Container

@JsonClass(generateAdapter = true)
class States

@JsonClass(generateAdapter = true)
class Animation

@JsonClass(generateAdapter = true)
class Transition

@JsonClass(generateAdapter = true)
class Actions

@JsonClass(generateAdapter = true)
class Requires

/**
 * Inside this package, Map means this class and not kotlin.collections.Map, so code here needing
 * the collection must qualify it.
 */
@JsonClass(generateAdapter = true)
class Map

@JsonClass(generateAdapter = true)
class Marker

@JsonClass(generateAdapter = true)
class ChartData

@JsonClass(generateAdapter = true)
class Stripe

@JsonClass(generateAdapter = true)
class Option

@JsonClass(generateAdapter = true)
class ResponseAction

@JsonClass(generateAdapter = true)
class ProductInfo

@JsonClass(generateAdapter = true)
class Dimensions

@JsonClass(generateAdapter = true)
class Coordinate

@JsonClass(generateAdapter = true)
class GradientColorStop

@JsonClass(generateAdapter = true)
class Shadow

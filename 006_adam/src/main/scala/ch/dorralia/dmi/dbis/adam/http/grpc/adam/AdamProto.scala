/*
 * Builds a protobuf file descriptor for twelve proto3 message types, assembling descriptor protos
 * in code rather than reading a .proto file. Small helpers make field, message, map-entry and enum
 * builders. `descriptor` chains them into one file proto and links it with no dependencies. Each
 * message companion looks up its type by position in `getMessageTypes`, so adding, removing or
 * reordering an `addMessageType` call shifts those indices and makes companions read the wrong
 * type. Type references are written fully qualified with a leading dot, so they resolve inside
 * this one file.
 */
package ch.dorralia.dmi.dbis.adam.http.grpc.adam

import com.google.protobuf.DescriptorProtos.{DescriptorProto, EnumDescriptorProto, EnumValueDescriptorProto, FieldDescriptorProto, FileDescriptorProto, MessageOptions}
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto.{Label, Type}
import com.google.protobuf.Descriptors.FileDescriptor

import scala.collection.JavaConverters._

/**
 * The file descriptor of package ch.dorralia.dmi.dbis.adam.http.grpc (proto3), built from
 * descriptor protos. Each message class reads its type by position (getMessageTypes.get(N)),
 * so the order of addMessageType below is the index N noted beside it.
 */
object AdamProto {
  /**
   * This prefix must equal the value passed to `setPackage`; otherwise the qualified type names
   * built in `field` would not resolve.
   */
  private val Package = "ch.dorralia.dmi.dbis.adam.http.grpc"

  /**
   * Singular fields get LABEL_OPTIONAL, which is how proto3 marks plain singular fields. An empty
   * `typeName` marks a scalar. Nested names are passed as "Outer.Inner", for example
   * "AckMessage.Code" becomes ".ch.dorralia.dmi.dbis.adam.http.grpc.AckMessage.Code".
   */
  private def field(number: Int, name: String, tpe: Type, typeName: String = "", repeated: Boolean = false): FieldDescriptorProto = {
    val b = FieldDescriptorProto.newBuilder().setNumber(number).setName(name).setType(tpe)
      .setLabel(if (repeated) Label.LABEL_REPEATED else Label.LABEL_OPTIONAL)
    if (typeName.nonEmpty) b.setTypeName("." + Package + "." + typeName)
    b.build()
  }

  /**
   * Returns the builder rather than a built proto, so callers can still attach nested types, enums
   * and options.
   */
  private def message(name: String, fields: FieldDescriptorProto*): DescriptorProto.Builder =
    DescriptorProto.newBuilder().setName(name).addAllField(fields.asJava)

  /** A map field: repeated entries of the nested type `entry`. */
  private def mapField(number: Int, name: String, entry: String): FieldDescriptorProto =
    // On the wire a map is a repeated entry message. The descriptor treats the field as a map only
    // because the entry type made by `mapEntry` carries the map_entry option.
    field(number, name, Type.TYPE_MESSAGE, entry, repeated = true)

  /** The nested entry type of a map with string keys. */
  private def mapEntry(name: String, value: Type = Type.TYPE_STRING, valueTypeName: String = ""): DescriptorProto.Builder =
    // Key is field 1 and value is field 2, as map entries require. The value defaults to string.
    // An enum-valued map passes TYPE_ENUM and the enum's name, as CreateEntityMessage does with
    // FieldType.
    message(name, field(1, "key", Type.TYPE_STRING), field(2, "value", value, valueTypeName))
      .setOptions(MessageOptions.newBuilder().setMapEntry(true))

  /** An enum whose values are numbered from 0 in the order given. */
  private def enumType(name: String, values: String*): EnumDescriptorProto.Builder =
    // Numbering from zero gives proto3 the zero first value it requires, and that value is the
    // field default. For example "OK", "ERROR" yields OK=0 and ERROR=1.
    EnumDescriptorProto.newBuilder().setName(name).addAllValue(values.zipWithIndex.map { case (n, i) =>
      EnumValueDescriptorProto.newBuilder().setName(n).setNumber(i).build()
    }.asJava)

  /**
   * Lazy, so the descriptor is built on first use by a companion. `buildFrom` throws a
   * DescriptorValidationException if a type name fails to resolve, and that error appears at that
   * first access.
   */
  lazy val descriptor: FileDescriptor = {
    import Type._
    val proto = FileDescriptorProto.newBuilder().setName("adam.proto").setPackage(Package).setSyntax("proto3")
      // 0
      .addMessageType(message("CreateEntityMessage", field(1, "entity", TYPE_STRING), mapField(2, "fields", "CreateEntityMessage.FieldsEntry"))
        .addNestedType(mapEntry("FieldsEntry", TYPE_ENUM, "CreateEntityMessage.FieldType"))
        .addEnumType(enumType("FieldType", "LONG", "INT", "FLOAT", "DOUBLE", "STRING", "BOOLEAN")))
      // 1
      .addMessageType(message("EntityNameMessage", field(1, "entity", TYPE_STRING)))
      // 2
      .addMessageType(message("AckMessage", field(1, "code", TYPE_ENUM, "AckMessage.Code"), field(2, "message", TYPE_STRING))
        .addEnumType(enumType("Code", "OK", "ERROR")))
      // 3
      .addMessageType(message("InsertMessage", field(1, "entity", TYPE_STRING), field(2, "id", TYPE_INT64),
        field(3, "vector", TYPE_FLOAT, repeated = true), mapField(4, "metadata", "InsertMessage.MetadataEntry"))
        .addNestedType(mapEntry("MetadataEntry")))
      // 4
      .addMessageType(message("IndexMessage", field(1, "entity", TYPE_STRING), field(2, "type", TYPE_ENUM, "IndexMessage.Type"),
        mapField(3, "options", "IndexMessage.OptionsEntry"))
        .addNestedType(mapEntry("OptionsEntry"))
        .addEnumType(enumType("Type", "lsh", "sh", "ecp", "va")))
      // 5
      .addMessageType(message("SimpleQueryMessage", field(1, "entity", TYPE_STRING), field(2, "query", TYPE_FLOAT, repeated = true),
        field(3, "k", TYPE_INT32), mapField(4, "metadata", "SimpleQueryMessage.MetadataEntry"), field(5, "hint", TYPE_STRING))
        .addNestedType(mapEntry("MetadataEntry")))
      // 6
      .addMessageType(message("SimpleSequentialQueryMessage", field(1, "entity", TYPE_STRING), field(2, "query", TYPE_FLOAT, repeated = true),
        field(3, "k", TYPE_INT32), mapField(4, "metadata", "SimpleSequentialQueryMessage.MetadataEntry"))
        .addNestedType(mapEntry("MetadataEntry")))
      // 7
      .addMessageType(message("BooleanQueryMessage", mapField(1, "where", "BooleanQueryMessage.WhereEntry"),
        field(2, "joins", TYPE_MESSAGE, "BooleanQueryMessage.JoinMessage", repeated = true))
        .addNestedType(mapEntry("WhereEntry"))
        .addNestedType(message("JoinMessage", field(1, "table", TYPE_STRING), field(2, "columns", TYPE_STRING, repeated = true))))
      // 8
      .addMessageType(message("NearestNeighbourQueryMessage", field(1, "query", TYPE_FLOAT, repeated = true), field(2, "norm", TYPE_INT32),
        field(3, "k", TYPE_INT32), field(4, "indexOnly", TYPE_BOOL), mapField(5, "options", "NearestNeighbourQueryMessage.OptionsEntry"))
        .addNestedType(mapEntry("OptionsEntry")))
      // 9
      .addMessageType(message("QueryResponseMessage", field(1, "id", TYPE_INT64), field(2, "distance", TYPE_DOUBLE), field(3, "metadata", TYPE_STRING)))
      // 10
      .addMessageType(message("QueryResponseListMessage", field(1, "responses", TYPE_MESSAGE, "QueryResponseMessage", repeated = true)))
      // 11
      .addMessageType(message("QueryResponseInfoMessage", field(1, "confidence", TYPE_DOUBLE),
        field(2, "queryResponseList", TYPE_MESSAGE, "QueryResponseListMessage")))
    // The empty dependency array works because every referenced type is declared in this same
    // file.
    FileDescriptor.buildFrom(proto.build(), Array.empty[FileDescriptor])
  }
}

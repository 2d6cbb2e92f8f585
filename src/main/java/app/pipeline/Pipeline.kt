/*
 * Holds an ordered list of stages and either runs values through them in order or serializes them
 * into a PipelineRequest proto. The stage list is computed lazily on the first getStages call and
 * then shared by run, toProto, equals and toString. Each run builds one DataMigrations from this
 * pipeline and uses it for every stage.
 */
package app.pipeline

import app.nordeza.FunctionDispatcher
import app.callbacks2.DispatchingCallback
import app.flags.DataMigrations
import app.pipelineconfig.PipelineConfig
import app.proto.PathRequest
import app.proto.PipelineProto
import app.proto.PipelineRequest
import app.proto.StageBuilder
import app.proto.StageProto
import app.serialization.Serializer
import app.stages.BoundFunctionReference
import app.stages.Stage
import app.stages.StageOptions
import app.userdata.UserDataReader

class Pipeline(
    val serializer: Serializer,
    val userDataReader: UserDataReader,
    val stages: ArrayList<Stage>,
    val config: PipelineConfig?
) {
    val stageList = lazy(DispatchingCallback(13, this))

    /**
     * Each stage receives the previous stage's output, so the result is a left fold. With no
     * stages, the inputs come back unchanged.
     */
    fun run(inputs: List<Any?>): List<Any?> {
        var result = inputs
        val migrations = DataMigrations(this)
        val iterator = getStages().iterator()
        while (iterator.hasNext()) {
            result = iterator.next().evaluate(migrations, result)
        }
        return result
    }

    fun getStages(): List<Stage> = stageList.value

    fun toProto(): PipelineRequest {
        val root = PipelineRequest.newBuilder()
        val pipeline = PipelineProto.newBuilder()
        val iterable = getStages()
        val stageProtos = ArrayList<StageProto>()
        for (stage in iterable) {
            stage.javaClass
            val reader = userDataReader
            val stageBuilder = StageProto.newBuilder()
            stageBuilder.j()
            StageProto.setName(stageBuilder.e as StageProto, stage.name)
            val iterator = stage.args(reader).iterator()
            while (iterator.hasNext()) {
                // Each argument from stage.args must be a PathRequest, or the cast throws.
                val input = iterator.next() as PathRequest
                stageBuilder.j()
                StageProto.addArgs(stageBuilder.e as StageProto, input)
            }
            // A bound reference to putOptions on this stage's builder, taking a name and a Value
            // per its signature, is handed to forEachOption.
            val putOptions = BoundFunctionReference(
            8, 1, StageBuilder::class.java, stageBuilder,
            "putOptions",
            "putOptions(Ljava/lang/String;Lcom/google/firestore/v1/Value;)Lcom/google/firestore/v1/Pipeline\$Stage\$Builder;"
            )
            stage.options.javaClass
            StageOptions.forEachOption(putOptions)
            val built = stageBuilder.h()
            stageProtos.add(built as StageProto)
        }
        pipeline.j()
        PipelineProto.addAllStages(pipeline.e as PipelineProto, stageProtos)
        val pipelineProto = pipeline.h() as PipelineProto
        root.j()
        PipelineRequest.setPipeline(root.e as PipelineRequest, pipelineProto)
        val built = root.h()
        return built as PipelineRequest
    }

    /**
     * Two pipelines are equal when their serializers' databases are equal and their lazily built
     * stage lists are equal element by element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Pipeline) {
            return false
        }
        val serializerConfig = serializer.database
        if (serializerConfig != other.serializer.database) {
            return false
        }
        return getStages() == other.getStages()
    }

    override fun hashCode(): Int {
        val base = serializer.database.hashCode() * 31
        return stages.hashCode() + base
    }

    /**
     * Stages are rendered by FunctionDispatcher(4) and joined with "|", so three stages give three
     * strings separated by two bars.
     */
    override fun toString(): String {
        return getStages().joinToString(
            separator = "|",
            transform = FunctionDispatcher(4)
        )
    }
}

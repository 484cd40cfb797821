/*
 * Creates WriteFileUseCase from the domain package through reflection: it takes a public
 * constructor and fills every parameter with an instance that Koin resolves by type from the
 * module definition.
 */
package com.fensator.virtualdisplay.di

import com.fensator.virtualdisplay.domain.WriteFileUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition
import org.koin.experimental.builder.getForClass

/**
 * Use case factory for [WriteFileUseCase]
 */
class WriteFileUseCaseFactory(private val definition: ModuleDefinition) : (ParameterList) -> WriteFileUseCase  {
    override fun invoke(it: ParameterList): WriteFileUseCase =
        with(WriteFileUseCase::class.java.constructors.firstOrNull()
                ?: throw IllegalStateException("No constructor found for class '${WriteFileUseCase::class.java}'")) {
            val args = parameterTypes.map {definition.getForClass(clazz = it) }
            // newInstance returns an untyped object, which is cast to WriteFileUseCase once the
            // with block ends.
            newInstance(*args.toTypedArray())
        } as WriteFileUseCase
}
